/*
 * Checks the main screen's five tabs, the launch record sent for a signed-in user, and the avatar,
 * with MainActivity built against the test server. The tab pages are singleton fragments from
 * getInstance, so assertTab compares them by identity. After a tap, the tapped tab's text must
 * have color_83E6 and the other four color_7f, and only its page may be both added and visible.
 * The sign-in tests read the server's applyRecords rows and tell the avatar apart by whether the
 * image was still created from head_bg.
 */
package com.talrivel.nideke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivel.TestSupport;
import com.talrivel.fragment.CopyOfCourseFragment;
import com.talrivel.fragment.HomeFragment;
import com.talrivel.fragment.MyFragment;
import com.talrivel.fragment.MyLiveFragment;
import com.talrivel.fragment.PlayHistoryFragment;
import com.talrivel.server.Server;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private MainActivity launch() {
		TestSupport.server();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Waiting until the home page is visible means the first fragment transaction has run.
		TestSupport.waitFor(() -> HomeFragment.getInstance().isVisible());
		return controller.get();
	}

	private void assertTab(MainActivity activity, int tab, int text, Fragment page) {
		activity.findViewById(tab).performClick();
		// The tab switch may finish after the click returns, so the test waits for the page before
		// checking colours.
		TestSupport.waitFor(page::isVisible);
		int blue = activity.getResources().getColor(R.color.color_83E6);
		int grey = activity.getResources().getColor(R.color.color_7f);
		for (int other : new int[] { R.id.homeText, R.id.courseText, R.id.live_text, R.id.articleText, R.id.meText }) {
			assertEquals(other == text ? blue : grey, ((TextView) activity.findViewById(other)).getCurrentTextColor());
		}
		for (Fragment other : new Fragment[] { HomeFragment.getInstance(), CopyOfCourseFragment.getInstance(),
				MyLiveFragment.getInstance(), PlayHistoryFragment.getInstance(), MyFragment.getInstance() }) {
			// A fragment that was never added counts as hidden, so only the chosen page may be
			// both added and visible.
			assertEquals(other == page, other.isAdded() && other.isVisible());
		}
	}

	@Test
	public void opensOnTheHomeTab() {
		MainActivity activity = launch();
		assertTrue(HomeFragment.getInstance().isVisible());
		assertEquals(activity.getResources().getColor(R.color.color_83E6),
				((TextView) activity.findViewById(R.id.homeText)).getCurrentTextColor());
	}

	@Test
	public void eachTabShowsItsPageAndHighlightsItsButton() {
		MainActivity activity = launch();
		assertTab(activity, R.id.courseLayout, R.id.courseText, CopyOfCourseFragment.getInstance());
		assertTab(activity, R.id.my_live, R.id.live_text, MyLiveFragment.getInstance());
		assertTab(activity, R.id.articleLayout, R.id.articleText, PlayHistoryFragment.getInstance());
		assertTab(activity, R.id.me_Layout, R.id.meText, MyFragment.getInstance());
		assertTab(activity, R.id.homeLayout, R.id.homeText, HomeFragment.getInstance());
	}

	private static boolean defaultHead(ImageView head) {
		// True while the image was created from head_bg, which is the avatar when no one is signed
		// in.
		return shadowOf(head.getDrawable()).getCreatedFromResId() == R.drawable.head_bg;
	}

	@Test
	public void signedInLaunchPostsTheLaunchRecordAndShowsTheAvatarUntilExitApp() {
		Server server = TestSupport.server();
		TestSupport.signIn(1);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		ImageView head = controller.get().findViewById(R.id.main_img);
		// Both the launch record and the downloaded avatar arrive asynchronously, so the test
		// waits for both.
		TestSupport.waitFor(() -> !server.rows("applyRecords").isEmpty() && !defaultHead(head));
		assertEquals(1, server.rows("applyRecords").size());
		// Exactly one record is expected, with userId 1 and state 1.
		assertEquals(1, server.rows("applyRecords").get(0).getIntValue("userId"));
		assertEquals(1, server.rows("applyRecords").get(0).getIntValue("state"));
		// The exitApp broadcast puts the default head back.
		controller.get().sendBroadcast(new Intent("exitApp"));
		TestSupport.waitFor(() -> defaultHead(head));
	}

	@Test
	public void aFailedProfileRequestClosesTheProgressDialog() throws Exception {
		// The next profile request fails, so the dialog opened for it must still be dismissed.
		TestSupport.server().failNext("/app/user/info");
		TestSupport.signIn(1);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		// progressDialog is private and has no getter, so reflection reads it.
		Field field = MainActivity.class.getDeclaredField("progressDialog");
		field.setAccessible(true);
		ProgressDialog dialog = (ProgressDialog) field.get(controller.get());
		TestSupport.waitFor(() -> shadowOf(dialog).hasBeenDismissed());
		assertTrue(defaultHead(controller.get().findViewById(R.id.main_img)));
	}

	@Test
	public void signedOutLaunchPostsNoRecordAndKeepsTheDefaultHead() {
		MainActivity activity = launch();
		TextView announcement = HomeFragment.getInstance().getView().findViewById(R.id.announcementText);
		// Waiting for the announcement lets the home page's requests finish before the test checks
		// that no record was posted.
		TestSupport.waitFor(() -> announcement.length() > 0);
		assertTrue(Server.launch().rows("applyRecords").isEmpty());
		assertTrue(defaultHead(activity.findViewById(R.id.main_img)));
	}
}
