/*
 * Robolectric test that opens the audio player the way the downloaded list does after a tap on its
 * second row, then checks seeking and moving back and forth between the two downloaded lessons. It
 * starts the test server, restarts the SDK, downloads two videos and writes one database row for
 * each before it builds the activity, so the list passed in the "ownDownloadInfo" extra already
 * holds both rows. The total time shown confirms which file is playing, and the toasts show what
 * happens past each end of the list.
 */
package com.talrivel.course96k;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calvelia.sdk.SdkSupport;
import com.talrivel.TestSupport;
import com.talrivel.audio.CourseAudioPlayDownloadActivity;
import com.talrivel.course96k.database.OwnDataSet;
import com.talrivel.nideke.R;

import java.io.Serializable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CourseAudioPlayDownloadActivityTest {
	private ActivityController<CourseAudioPlayDownloadActivity> controller;
	private CourseAudioPlayDownloadActivity activity;

	@After
	public void tearDown() {
		if (controller != null) {
			// Takes the activity through its teardown callbacks so nothing it started outlives the
			// test; controller stays null when the test fails before building the activity.
			controller.pause().stop().destroy();
		}
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void playsTheTappedDownloadThenPreviousNextAndSeeking() {
		TestSupport.server();
		SdkSupport.restart();
		SdkSupport.download("1.3.10", "2.3.10");
		// The third value is the SDK download id and must match an id passed to
		// SdkSupport.download above; status "2" is the value DownloadActivityTest reads back once
		// a download has finished.
		DownloadActivityTest.addRow("1", "第一讲", "1.3.10", "96K", "2");
		DownloadActivityTest.addRow("2", "第二讲", "2.3.10", "96K", "2");
		// what the downloaded list hands on when its second row is tapped
		Intent intent = new Intent().putExtra("url", "2").putExtra("temp", "96k")
				.putExtra("ownDownloadInfo", (Serializable) OwnDataSet.getDownloadInfos());
		controller = Robolectric.buildActivity(CourseAudioPlayDownloadActivity.class, intent).setup();
		activity = controller.get();
		assertEquals("第二讲", text(R.id.audioPlay_title));
		TestSupport.waitFor(() -> text(R.id.audioPlay_totalTime).equals("00:40")); // video 2: 4 x 10 s

		SeekBar bar = activity.findViewById(R.id.skbProgress);
		// Centre of the track inside the padding, so the tap lands at half the length: half of 40
		// s is the 00:20 awaited below.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;
		long now = SystemClock.uptimeMillis();
		// DOWN and UP at the same point and time make a tap, not a drag.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
		TestSupport.waitFor(() -> text(R.id.audioPlay_currentTime).equals("00:20"));

		// The second row is the last one, so next only shows a toast and the lesson stays as it
		// is.
		activity.findViewById(R.id.audioPlay_playnext).performClick();
		assertEquals("该课程下本章节没有下一曲", ShadowToast.getTextOfLatestToast());
		// Previous moves to the first row, whose 30 s file gives the 00:30 total.
		activity.findViewById(R.id.audioPlay_playlast).performClick();
		assertEquals("第一讲", text(R.id.audioPlay_title));
		TestSupport.waitFor(() -> text(R.id.audioPlay_totalTime).equals("00:30"));
		// At the first row, previous again has nowhere to go and only shows the opposite toast.
		activity.findViewById(R.id.audioPlay_playlast).performClick();
		assertEquals("该课程下本章节没有上一曲", ShadowToast.getTextOfLatestToast());
	}
}
