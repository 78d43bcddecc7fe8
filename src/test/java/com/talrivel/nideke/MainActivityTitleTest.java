/*
 * Checks where the main screen's search, history and record-play buttons lead for a signed-out or
 * signed-in user, and how the back key exits. launch signs in the given user, with 0 used for the
 * signed-out case, before building the activity. opened clicks a button and returns the class name
 * of the next started activity. The exit test installs ExitTrap as the security manager, so
 * System.exit throws a SecurityException carrying the status, and it removes the trap in finally
 * so later exits are not affected.
 */
package com.talrivel.nideke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.calvelia.sdk.DownloadInfo;
import com.calvelia.sdk.DownloadManager;
import com.talrivel.TestSupport;
import com.talrivel.course96k.activity.CourseDetails96kVideo;
import com.talrivel.server.Server;

import java.security.Permission;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The title bar's buttons and the back key of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTitleTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private Server server;

	/** Turns System.exit into an exception, so the test sees the exit and the JVM goes on. */
	@SuppressWarnings("removal")
	static final class ExitTrap extends SecurityManager {
		/**
		 * Both checkPermission overrides allow everything, so only exit is trapped.
		 */
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkPermission(Permission perm, Object context) {
		}

		@Override
		public void checkExit(int status) {
			// The message carries the status, so the test can assert exit 0.
			throw new SecurityException("exit " + status);
		}
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private void launch(int userId) {
		server = TestSupport.server();
		TestSupport.signIn(userId);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	private String opened(int button) {
		activity.findViewById(button).performClick();
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	private void pressBack() {
		// Both the down and the up event are sent, as a real back press produces them.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void signedOutSearchOpensAndHistoryAndRecordAskForLogin() {
		launch(0);
		assertEquals(SearchActivity.class.getName(), opened(R.id.search_layout));
		assertEquals(LoginActivity.class.getName(), opened(R.id.toHistory_layout));
		assertEquals(LoginActivity.class.getName(), opened(R.id.main_recordPlay));
	}

	@Test
	public void signedInHistoryOpensAndRecordPlaysTheLastCourseOrToasts() {
		launch(1);
		assertEquals(PlayHistoryActivity.class.getName(), opened(R.id.toHistory_layout));
		activity.findViewById(R.id.main_recordPlay).performClick();
		// The record-play lookup goes to the server, so the started activity appears later.
		TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(CourseDetails96kVideo.class.getName(), details.getComponent().getClassName());
		// The course id comes from user 1's last play record on the server.
		assertEquals(3, details.getIntExtra("courseId", 0));

		TestSupport.signIn(2);
		// The screen passes through onResume with user 2 signed in, and that user has no play
		// record, so only the toast follows.
		controller.pause().resume();
		activity.findViewById(R.id.main_recordPlay).performClick();
		TestSupport.waitFor(() -> "还没有播放记录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@SuppressWarnings("removal")
	@Test
	public void backTwiceWithin2SecondsStopsDownloadsRecordsTheExitAndExits() throws Exception {
		launch(1);
		String id = "3.1.10";
		System.setSecurityManager(new ExitTrap());
		try {
			pressBack();
			assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
			// Waiting 2.1 s lets the 2 s window lapse, so the next press counts as a first press
			// again.
			Thread.sleep(2100);
			ShadowToast.reset();
			pressBack();
			assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
			assertFalse(activity.isFinishing());
			// A download is started before the exiting press, so the test can check that exiting
			// stops it.
			DownloadManager.start(id);
			// This third press falls within 2 s of the second, so it exits with status 0.
			pressBack();
			fail("the second press within 2 s exits");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		assertTrue(activity.isFinishing());
		assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		// The exit also posts a record for user 1 with state 2.
		TestSupport.waitFor(() -> server.rows("applyRecords").stream()
				.anyMatch(r -> r.getIntValue("userId") == 1 && r.getIntValue("state") == 2));
		DownloadInfo download = DownloadManager.listDownloadInfo().stream().filter(d -> d.getId().equals(id)).findFirst().get();
		TestSupport.waitFor(() -> download.getStatus() == 6);
		// The started download is deleted and the test waits until it is gone, so it does not
		// outlast the test.
		DownloadManager.delete(id);
		TestSupport.waitFor(() -> DownloadManager.listDownloadInfo().stream().noneMatch(d -> d.getId().equals(id)));
	}
}
