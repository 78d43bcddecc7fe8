/*
 * Robolectric tests of the My tab inside MainActivity. They check the tab's header, balance,
 * message badge and entry links for a signed-in user, a signed-out user and a switch between
 * users. Each test starts with openMyTab, which prepares TestSupport's server and sign-in state,
 * builds MainActivity and taps the tab. The tests then read views through the activity and compare
 * them with the data for user ids 0 to 3. tearDown pauses, stops and destroys the controller, so
 * each test ends with its activity gone.
 */
package com.talrivel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivel.TestSupport;
import com.talrivel.course96k.activity.DownloadActivity;
import com.talrivel.nideke.CourseCustomActivity;
import com.talrivel.nideke.DiscountCouponActivity;
import com.talrivel.nideke.LoginActivity;
import com.talrivel.nideke.MainActivity;
import com.talrivel.nideke.MyAccountActivity;
import com.talrivel.nideke.MyChestActivity;
import com.talrivel.nideke.MyCollectionActivity;
import com.talrivel.nideke.MyCourseActivity;
import com.talrivel.nideke.MyOrderActivity;
import com.talrivel.nideke.PersonalInformationActivity;
import com.talrivel.nideke.R;
import com.talrivel.nideke.SystemAcmActivity;
import com.talrivel.nideke.SystemSettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
	/** Each entry of the My tab and the screen it opens for a signed-in user. */
	private static final Object[][] ENTRIES = { { R.id.head_iamge, PersonalInformationActivity.class },
			{ R.id.layout_systemAcm, SystemAcmActivity.class }, { R.id.layout_myaccount, MyAccountActivity.class },
			{ R.id.layout_mycoupon, DiscountCouponActivity.class }, { R.id.layout_myorder, MyOrderActivity.class },
			{ R.id.layout_mycourse, MyCourseActivity.class }, { R.id.my_collection_linear, MyCollectionActivity.class },
			{ R.id.my_chest_layout, MyChestActivity.class }, { R.id.my_download_layout, DownloadActivity.class },
			{ R.id.my_course_custom_layout, CourseCustomActivity.class },
			{ R.id.system_set_linear, SystemSettingActivity.class } };

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@After
	public void tearDown() {
		// controller is still null if a test fails before openMyTab builds the activity, and
		// teardown is then skipped.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private void openMyTab(int userId) {
		// The server and the signed-in user are set before buildActivity. MainActivity and the
		// fragment therefore meet them from their first lifecycle calls.
		TestSupport.server();
		TestSupport.signIn(userId);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		activity.findViewById(R.id.me_Layout).performClick();
		// getInstance() is evaluated once, when the method reference is made, so waitFor keeps
		// asking that same fragment object whether it is visible.
		TestSupport.waitFor(MyFragment.getInstance()::isVisible);
	}

	private TextView text(int id) {
		return (TextView) activity.findViewById(id);
	}

	private boolean mainHeadIsDefault() {
		// Robolectric's drawable shadow records the resource id a drawable was loaded from. The
		// title bar head counts as default only when that id is head_bg.
		return shadowOf(((ImageView) activity.findViewById(R.id.main_img)).getDrawable()).getCreatedFromResId() == R.drawable.head_bg;
	}

	private boolean shown(int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Clicks each entry and checks the screen it starts (or login, when given). */
	private void assertEntriesOpen(Class<? extends Activity> login) {
		for (Object[] entry : ENTRIES) {
			activity.findViewById((Integer) entry[0]).performClick();
			// With login null, each entry expects its own class. Otherwise every entry expects
			// login except system_set_linear, which still expects SystemSettingActivity. For
			// example, with LoginActivity a click on head_iamge expects LoginActivity.
			Class<?> expected = login == null || entry[1] == SystemSettingActivity.class ? (Class<?>) entry[1] : login;
			// getNextStartedActivity removes the intent it returns, so each loop turn reads the
			// intent started by its own click.
			assertEquals(expected.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** Signs in as another user the way the app sees it: the My tab is left and come back to. */
	private void comeBackAs(int userId, String name) {
		TestSupport.signIn(userId);
		// Pausing and resuming the same controller stands for leaving the tab and coming back.
		// MainActivity is not rebuilt.
		controller.pause().resume();
		TestSupport.waitFor(() -> name.equals(text(R.id.my_header_name).getText().toString()));
	}

	@Test
	public void signedInShowsTheUserAndSignOutClearsIt() {
		openMyTab(1);
		// Balance and name are awaited in one condition, and the plain assertEquals checks below
		// run only after both have matched.
		TestSupport.waitFor(() -> "余额:￥25.50".equals(text(R.id.money).getText().toString())
				&& "张三".equals(text(R.id.my_header_name).getText().toString()));
		assertEquals("13800000001", text(R.id.my_header_phone).getText().toString());
		assertEquals("2", text(R.id.system_message_prompt).getText().toString());
		assertEquals(true, shown(R.id.system_message_prompt) && shown(R.id.exit_login) && shown(R.id.my_header_phone));
		assertFalse(shown(R.id.my_default));
		// The decoded head_bg bitmap is the default picture. The wait ends once both the tab's
		// head and the title bar's head differ from it.
		Bitmap head = BitmapFactory.decodeResource(activity.getResources(), R.drawable.head_bg);
		TestSupport.waitFor(() -> !((BitmapDrawable) ((ImageView) activity.findViewById(R.id.head_iamge)).getDrawable())
				.getBitmap().sameAs(head) && !mainHeadIsDefault());
		assertEntriesOpen(null);

		activity.findViewById(R.id.exit_login).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定退出 ?", ((TextView) dialog.findViewById(R.id.texttitles)).getText().toString());
		dialog.findViewById(R.id.dialog_linear_sure).performClick();
		assertFalse(dialog.isShowing());
		// The default of -1 tells a missing key apart from the 0 that sign-out is expected to
		// write.
		assertEquals(0, activity.getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("userId", -1));
		assertEquals("你的课", text(R.id.my_header_name).getText().toString());
		assertEquals("", text(R.id.money).getText().toString());
		assertFalse(shown(R.id.exit_login) || shown(R.id.my_header_phone));
		TestSupport.waitFor(this::mainHeadIsDefault); // MainActivity's title bar too
		assertEntriesOpen(LoginActivity.class);
	}

	@Test
	public void signedOutShowsTheDefaultHeaderAndEntriesAskForLogin() {
		openMyTab(0);
		// User id 0 is the signed-out state: the default header is shown, while the exit button
		// and phone field stay hidden.
		assertEquals(true, shown(R.id.my_default));
		assertFalse(shown(R.id.exit_login) || shown(R.id.my_header_phone));
		assertEntriesOpen(LoginActivity.class);
	}

	@Test
	public void nameFallsBackToEmailThenMobileAndBalanceZeroHasDecimals() {
		// User 3 is expected to show one system message, the email in the name field and a zero
		// balance written with two decimals.
		openMyTab(3);
		TestSupport.waitFor(() -> "1".equals(text(R.id.system_message_prompt).getText().toString())
				&& "wangwu@example.com".equals(text(R.id.my_header_name).getText().toString()));
		assertEquals("余额:￥0.00", text(R.id.money).getText().toString());
		// User 2 is signed in without rebuilding the screen, and its mobile number must fill both
		// the name and the phone field.
		comeBackAs(2, "13800000002");
		assertEquals("13800000002", text(R.id.my_header_phone).getText().toString());
		// The message badge must become hidden for user 2.
		TestSupport.waitFor(() -> !shown(R.id.system_message_prompt));
		assertEquals("余额:￥0.00", text(R.id.money).getText().toString());
	}
}
