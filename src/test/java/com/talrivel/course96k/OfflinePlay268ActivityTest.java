/*
 * Tests the offline player on downloaded videos: the shortened duration display, the title, the
 * phone watermark read from preferences, play and pause icons, speed limits, the check point that
 * pauses playback until the shown code is typed, and the controls that hide themselves. The check
 * point is random, so the tests read and set the private field oneRandomInt and call
 * setRandomValue through reflection. Playback time moves forward only when the tests advance the
 * main looper's clock with idleFor; waitFor then polls until the label shows the expected time.
 */
package com.talrivel.course96k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvelia.sdk.SdkSupport;
import com.talrivel.TestSupport;
import com.talrivel.course96k.activity.OfflinePlay268Activity;
import com.talrivel.nideke.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OfflinePlay268ActivityTest {
	private ActivityController<OfflinePlay268Activity> controller;
	private OfflinePlay268Activity activity;

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private Field checkPoint() throws NoSuchFieldException {
		// Holds the check point in milliseconds, as the asserts against 30000 and the 60000 to
		// 90000 range show.
		Field checkPoint = OfflinePlay268Activity.class.getDeclaredField("oneRandomInt");
		checkPoint.setAccessible(true);
		return checkPoint;
	}

	/** Lets the player's clock run (the stand-in plays on the device clock) and waits for the shown time. */
	private void playFor(long millis, String shown) {
		// idleFor advances Robolectric's clock and runs every task due in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		TestSupport.waitFor(() -> text(R.id.playDuration).equals(shown));
	}

	@Test
	public void playsADownloadWithSpeedCheckPointAndWatermark() throws Exception {
		TestSupport.server();
		SdkSupport.restart();
		SdkSupport.download("1.1.10");
		TestSupport.signIn(1);
		// Written before setup, so the watermark finds the phone number when the screen starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("phone", Context.MODE_PRIVATE).edit()
				.putString("phone", "13800000001").commit(); // as MyFragment keeps it
		Intent intent = new Intent().putExtra("url", "1").putExtra("name", "第一课");
		controller = Robolectric.buildActivity(OfflinePlay268Activity.class, intent).setup();
		activity = controller.get();
		TestSupport.waitFor(() -> text(R.id.videoDuration).equals("00:24")); // 30 s, shown less 6 s
		assertEquals("第一课", text(R.id.video_title));
		assertEquals("13800000001", text(R.id.course_detail_flowname));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.course_detail_flowname).getVisibility());
		Field checkPoint = checkPoint();
		// For this 30 s video the pick stays below 30000.
		assertTrue(checkPoint.getInt(activity) < 30000);
		checkPoint.setInt(activity, 10000); // it is random: pinned at 10 s

		click(R.id.btnPlay); // pause
		ImageView play = activity.findViewById(R.id.btnPlay);
		assertEquals(R.drawable.btn_playee, shadowOf(play.getDrawable()).getCreatedFromResId());
		// 3 s pass while paused, and after 2 s of play the label reads only 00:02, so paused time
		// does not count.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		click(R.id.btnPlay);
		assertEquals(R.drawable.playonn, shadowOf(play.getDrawable()).getCreatedFromResId());
		playFor(2000, "00:02");

		click(R.id.speed_btn);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.speed_bg).getVisibility());
		click(R.id.speed_reduce);
		assertEquals("已经达到最小值", ShadowToast.getTextOfLatestToast());
		// The starting speed is already the minimum; ten raises reach 2.0, and an eleventh is
		// refused with a toast.
		for (int i = 0; i < 10; i++) {
			click(R.id.speed_add);
		}
		assertEquals("2.0", text(R.id.speed_tv));
		click(R.id.speed_add);
		assertEquals("已经达到最大值", ShadowToast.getTextOfLatestToast());
		assertEquals("2.0", text(R.id.speed_tv));
		// At 2.0, 1 s of clock moves the video 2 s: 00:02 becomes 00:04.
		playFor(1000, "00:04");

		playFor(2750, "00:09"); // reaches the check point: paused, asks for the shown code
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		String code = ((TextView) dialog.findViewById(R.id.tv_code)).getText().toString();
		EditText input = dialog.findViewById(R.id.et_code);
		// A wrong code keeps the dialog open and shows a toast; the second that follows leaves the
		// time at 00:09 because playback is paused.
		input.setText("0000");
		dialog.findViewById(R.id.btn_confirm).performClick();
		assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		playFor(1000, "00:09");
		// The right code closes the dialog and resumes: 1 s at 2.0 gives 00:11.
		input.setText(code);
		dialog.findViewById(R.id.btn_confirm).performClick();
		assertTrue(!dialog.isShowing());
		playFor(1000, "00:11");

		long tapped = System.currentTimeMillis(); // the first tap starts the countdown's ticks
		click(R.id.videoView_frame); // hides the controls
		assertEquals(View.GONE, activity.findViewById(R.id.playerBottomLayout).getVisibility());
		click(R.id.videoView_frame); // shows them for 5 s
		assertEquals(View.VISIBLE, activity.findViewById(R.id.playerBottomLayout).getVisibility());
		// The wait runs in real time, and the controls are expected to hide about 5 s after the
		// second tap, so at least 4 s must have passed.
		TestSupport.waitFor(() -> activity.findViewById(R.id.playerBottomLayout).getVisibility() == View.GONE);
		assertTrue(System.currentTimeMillis() - tapped >= 4000);
		// The title bar and the speed panel hide together with the bottom controls.
		assertEquals(View.GONE, activity.findViewById(R.id.video_title_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.speed_bg).getVisibility());
	}

	@Test
	public void aVideoOfOneToTwoMinutesIsCheckedWithinItAndATickPastTheCheckPointStillStops() throws Exception {
		TestSupport.server();
		SdkSupport.restart();
		SdkSupport.download("7.1.10");
		controller = Robolectric.buildActivity(OfflinePlay268Activity.class, new Intent().putExtra("url", "7").putExtra("name", "第七课")).setup();
		activity = controller.get();
		TestSupport.waitFor(() -> text(R.id.videoDuration).equals("01:24")); // 90 s, shown less 6 s
		Field checkPoint = checkPoint();
		// Called again and again to sample the random pick; for a 90 s video every value must fall
		// between 60000 and 90000.
		Method pick = OfflinePlay268Activity.class.getDeclaredMethod("setRandomValue");
		pick.setAccessible(true);
		for (int i = 0; i < 20; i++) { // it is random: each pick falls in [60 s, 90 s)
			pick.invoke(activity);
			assertTrue(checkPoint.getInt(activity) >= 60000 && checkPoint.getInt(activity) < 90000);
		}
		playFor(2000, "00:02");
		// Playback is already past 1000 ms, so the dialog still appearing shows that the check
		// fires once the time passes the point, not only when it equals it.
		checkPoint.setInt(activity, 1000); // a tick stepped over it
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_code));
	}
}
