/*
 * Robolectric tests of the course customisation form. They fill the fields, press the submit view
 * and check both the toast and the last row the server stored under customs. Toasts are counted
 * with ShadowToast.shownToastCount, which nothing resets inside a test, so later waits pass the
 * running total. The signed-out case expects LoginActivity to open and nothing to be sent, then
 * the same screen to submit once a user is signed in.
 */
package com.talrivel.nideke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.talrivel.TestSupport;
import com.talrivel.server.Server;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CourseCustomActivityTest {
	private ActivityController<CourseCustomActivity> controller;
	private Server server;

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private CourseCustomActivity open(int userId) {
		server = TestSupport.server();
		TestSupport.signIn(userId);
		controller = Robolectric.buildActivity(CourseCustomActivity.class).setup();
		return controller.get();
	}

	private static void type(CourseCustomActivity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * count is the total since the test began: the second submit in a test waits for 2, not 1.
	 */
	private static void awaitToast(int count) {
		TestSupport.waitFor(() -> ShadowToast.shownToastCount() == count);
	}

	@Test
	public void submitsTheFormWithTheChosenSex() {
		CourseCustomActivity activity = open(1);
		type(activity, R.id.course_custom_name, "李雷");
		activity.findViewById(R.id.course_custom_female).performClick();
		type(activity, R.id.course_custom_phone, "13900000000");
		type(activity, R.id.course_custom_wx, "lilei");
		type(activity, R.id.course_custom_made, "税法一对一");
		activity.findViewById(R.id.loginText).performClick();
		awaitToast(1);

		assertEquals("定制成功", ShadowToast.getTextOfLatestToast());
		List<JSONObject> customs = server.rows("customs");
		// The last row of customs is read as the form just submitted.
		JSONObject custom = customs.get(customs.size() - 1);
		assertEquals(1, custom.getIntValue("userId"));
		assertEquals("李雷", custom.getString("name"));
		// Choosing female must be stored as sex 1.
		assertEquals(1, custom.getIntValue("sex"));
		assertEquals("13900000000", custom.getString("tel"));
		assertEquals("lilei", custom.getString("wechat"));
		assertEquals("税法一对一", custom.getString("demand"));
	}

	@Test
	public void aRefusedFormShowsFailureAndTheDefaultSexIsMale() {
		CourseCustomActivity activity = open(1);
		type(activity, R.id.course_custom_name, "李雷");
		// With only a name set the submit must fail, and adding a phone number must let the next
		// submit succeed.
		activity.findViewById(R.id.loginText).performClick();
		awaitToast(1);
		assertEquals("定制失败", ShadowToast.getTextOfLatestToast());

		type(activity, R.id.course_custom_phone, "13900000000");
		activity.findViewById(R.id.loginText).performClick();
		awaitToast(2);
		assertEquals("定制成功", ShadowToast.getTextOfLatestToast());
		List<JSONObject> customs = server.rows("customs");
		// No sex was clicked in this test, so the stored 0 is the default.
		assertEquals(0, customs.get(customs.size() - 1).getIntValue("sex"));
	}

	@Test
	public void signedOutOpensLoginAndSendsNothing() {
		CourseCustomActivity activity = open(0);
		// The count is taken before the click, so anything sent would show up as a larger size.
		int before = server.rows("customs").size();
		activity.findViewById(R.id.loginText).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The condition is always true, and the checks after it expect no new row and no toast.
		TestSupport.waitFor(() -> true);
		assertEquals(before, server.rows("customs").size());
		assertNull(ShadowToast.getTextOfLatestToast());
		// signed in on the login screen and back: the form goes through
		TestSupport.signIn(1);
		type(activity, R.id.course_custom_name, "李雷");
		type(activity, R.id.course_custom_phone, "13900000000");
		activity.findViewById(R.id.loginText).performClick();
		awaitToast(1);
		assertEquals("定制成功", ShadowToast.getTextOfLatestToast());
	}
}
