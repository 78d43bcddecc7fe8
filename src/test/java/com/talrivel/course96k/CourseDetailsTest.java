/*
 * Tests the course details screen against the local test server for different signed-in users and
 * courses. open() starts the server, signs in, launches the screen with a courseId and waits until
 * the teacher list has rows, because the details arrive asynchronously. buy() taps the purchase
 * button and returns whichever screen that started. The cases cover a paid course, the fold
 * toggle, a free course, a course already bought, and where buying leads, depending on the user's
 * phone and email.
 */
package com.talrivel.course96k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talrivel.TestSupport;
import com.talrivel.course96k.activity.CourseDetails96kVideo;
import com.talrivel.nideke.ConfirmOrderActivity;
import com.talrivel.nideke.LecturerDetailsActivity;
import com.talrivel.nideke.LoginActivity;
import com.talrivel.nideke.PersonalInformationActivity;
import com.talrivel.nideke.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailsTest {
	private ActivityController<CourseDetails96kVideo> controller;
	/**
	 * Built only by the order test; tearDown destroys it after the details screen when it exists.
	 */
	private ActivityController<ConfirmOrderActivity> order;

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		if (order != null) {
			order.pause().stop().destroy();
		}
	}

	/**
	 * The test named for the signed-out case uses 0 and expects buy to open login.
	 */
	private CourseDetails96kVideo open(int userId, int courseId) {
		TestSupport.server();
		TestSupport.signIn(userId);
		controller = Robolectric.buildActivity(CourseDetails96kVideo.class,
				new Intent().putExtra("courseId", courseId)).setup();
		CourseDetails96kVideo activity = controller.get();
		// Waits for a child row as well as the view, because getChildAt in the tests returns
		// nothing until the server's answer has filled the list.
		TestSupport.waitFor(() -> activity.findViewById(R.id.teacher_listview) != null
				&& ((ListView) activity.findViewById(R.id.teacher_listview)).getChildCount() > 0);
		return activity;
	}

	private static String text(CourseDetails96kVideo activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps buy and returns the screen it opened, or null. */
	private static Intent buy(CourseDetails96kVideo activity) {
		activity.findViewById(R.id.purchaseText).performClick();
		// getNextStartedActivity consumes the intent it returns, and returns null when the tap
		// started nothing, which the bought-course test depends on.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void showsAPaidCourseAndItsTeachersSignedOutBuyOpensLogin() {
		CourseDetails96kVideo activity = open(0, 4);
		assertEquals("课程详情", text(activity, R.id.title_text));
		assertEquals("税法入门精讲", text(activity, R.id.courseTitle));
		assertEquals("398.0", text(activity, R.id.course_price));
		assertEquals("498.0", text(activity, R.id.price_two));
		assertEquals(View.GONE, activity.findViewById(R.id.free_view).getVisibility());
		assertEquals("立即购买", text(activity, R.id.purchaseText));
		ListView teachers = (ListView) activity.findViewById(R.id.teacher_listview);
		// Child 1 is the second teacher row; the click below uses the same index as position and
		// id.
		assertEquals("周敏", ((TextView) teachers.getChildAt(1).findViewById(R.id.item_teacher_name)).getText().toString());

		teachers.performItemClick(teachers.getChildAt(1), 1, 1);
		Intent lecturer = shadowOf(activity).getNextStartedActivity();
		assertEquals(LecturerDetailsActivity.class.getName(), lecturer.getComponent().getClassName());
		// 5 is the teacherId the server data gives this second teacher.
		assertEquals(5, lecturer.getIntExtra("teacherId", 0));

		assertEquals(LoginActivity.class.getName(), buy(activity).getComponent().getClassName());
	}

	@Test
	public void theDescriptionFoldsAndUnfolds() {
		CourseDetails96kVideo activity = open(0, 4);
		View description = activity.findViewById(R.id.webView_layout);
		// The first tap hides the description and the second shows it again.
		activity.findViewById(R.id.recommend_switch).performClick();
		assertEquals(View.GONE, description.getVisibility());
		activity.findViewById(R.id.recommend_switch).performClick();
		assertEquals(View.VISIBLE, description.getVisibility());
	}

	@Test
	public void aFreeCourseShowsTheBadgeInsteadOfBuy() {
		CourseDetails96kVideo activity = open(0, 1);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.free_view).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.purchaseText).getVisibility());
	}

	@Test
	public void aBoughtCourseShowsWatchAndOpensNothing() {
		// User 1 already owns course 2, so the button reads as watch and buy() returns null.
		CourseDetails96kVideo activity = open(1, 2);
		assertEquals("立即观看", text(activity, R.id.purchaseText));
		assertNull(buy(activity));
	}

	@Test
	public void aUserWithPhoneAndEmailGoesToTheOrderWhichShowsTheCourse() {
		// User 1 has both a phone and an email, so buying course 4 goes straight to the order
		// screen.
		Intent next = buy(open(1, 4));
		assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());

		// Builds the order screen from the captured intent, so it reads the extras exactly as the
		// details screen passed them.
		order = Robolectric.buildActivity(ConfirmOrderActivity.class, next).setup();
		ConfirmOrderActivity screen = order.get();
		assertEquals("确认订单", ((TextView) screen.findViewById(R.id.title_text)).getText().toString());
		assertEquals("税法入门精讲", ((TextView) screen.findViewById(R.id.details_title)).getText().toString());
		assertEquals("￥398.0", ((TextView) screen.findViewById(R.id.details_content)).getText().toString());
	}

	@Test
	public void aUserWithoutEmailIsSentToPersonalInformation() {
		// User 2 lacks an email, so the tap sends them to personal information with a toast
		// instead of an order.
		Intent next = buy(open(2, 4));
		assertEquals(PersonalInformationActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("请先绑定手机号和邮箱", ShadowToast.getTextOfLatestToast());
	}
}
