/*
 * Opens the audio player with three downloaded entries whose files ShadowMediaPlayer reports as 60
 * s long, then checks the playing order, the limits of previous and next, pause, seeking, and the
 * stopped state after a failure. Idling the main looper for 60 s is enough to run a file to its
 * end, which is how the tests move from one track to the next.
 */
package com.talrivel.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talrivel.TestSupport;
import com.talrivel.audio.database.AudioDownloadInfo;
import com.talrivel.nideke.R;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayMp3Test {
	private static final String[] NAMES = { "会计分录速记", "成本核算要点", "增值税计算" };
	private ActivityController<CourseAudioPlayDownloadActivity> controller;
	private CourseAudioPlayDownloadActivity activity;

	@After
	public void tearDown() {
		if (controller != null) {
			// The activity goes through pause, stop and destroy, so each test ends its lifecycle
			// before the next test builds another.
			controller.pause().stop().destroy();
		}
	}

	/** Opens the player the way the downloaded list does, on the tapped audio; each file lasts 60 s. */
	private void launch(int tapped) {
		TestSupport.server();
		ArrayList<AudioDownloadInfo> audios = new ArrayList<>();
		for (int i = 0; i < NAMES.length; i++) {
			AudioDownloadInfo info = new AudioDownloadInfo();
			info.setUrl("audio/" + (i + 1) + ".mp3");
			info.setAudioName(NAMES[i]);
			info.setTeacherName("李老师");
			audios.add(info);
			// MediaInfo(60000, 0) gives each data source a 60 s duration and no preparation delay;
			// the path is where the player is expected to look for audio/N.mp3, as assertPlaying
			// checks.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path(i)), new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
		// The url extra picks the tapped entry out of audioList; tapped counts from 0 while the
		// file names count from 1.
		Intent intent = new Intent().putExtra("temp", "mp3").putExtra("url", "audio/" + (tapped + 1) + ".mp3")
				.putExtra("audioList", audios);
		controller = Robolectric.buildActivity(CourseAudioPlayDownloadActivity.class, intent).setup();
		activity = controller.get();
	}

	private static String path(int i) {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/268audiodownload/audio_" + (i + 1) + ".mp3";
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void assertPlaying(int i) {
		assertEquals(NAMES[i], text(R.id.audioPlay_title));
		// Comparing data sources checks which file the player actually opened, not just the title
		// on screen.
		assertEquals(DataSource.toDataSource(path(i)), shadowOf(activity.audioMediaPlayer).getDataSource());
		assertTrue(activity.audioMediaPlayer.isPlaying());
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	@Test
	public void playsTheTappedAudioAndAdvancesAtItsEnd() {
		launch(1);
		assertPlaying(1);
		assertEquals("李老师", text(R.id.audioPlay_teacherName));
		// Sixty seconds of looper time run the second file to its end, after which the third one
		// must be playing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertPlaying(2);
		// the last one stops at its end
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("当前课程下本章节没有可播放音频", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.audioMediaPlayer.isPlaying());
	}

	@Test
	public void previousNextPauseAndSeeking() {
		launch(0);
		// At the first entry previous only raises a toast; two nexts then reach the last entry,
		// where next raises a toast too.
		click(R.id.audioPlay_playlast);
		assertEquals("该课程下本章节没有上一曲", ShadowToast.getTextOfLatestToast());
		click(R.id.audioPlay_playnext);
		click(R.id.audioPlay_playnext);
		assertPlaying(2);
		click(R.id.audioPlay_playnext);
		assertEquals("该课程下本章节没有下一曲", ShadowToast.getTextOfLatestToast());
		click(R.id.audioPlay_playlast);
		assertPlaying(1);
		// The play button toggles: the first click pauses and the second resumes.
		click(R.id.audioPlay_playBtn);
		assertFalse(activity.audioMediaPlayer.isPlaying());
		click(R.id.audioPlay_playBtn);
		assertTrue(activity.audioMediaPlayer.isPlaying());
		// dragging the bar to the middle seeks to 00:30 (the looper's clock may move on a little)
		SeekBar bar = (SeekBar) activity.findViewById(R.id.skbProgress);
		bar.setProgress(bar.getMax() / 2);
		// setProgress alone doesn't call the tracking callbacks, so onStopTrackingTouch is called
		// directly, as the end of a drag would.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		TestSupport.waitFor(() -> text(R.id.audioPlay_currentTime).startsWith("00:3"));
		int position = activity.audioMediaPlayer.getCurrentPosition();
		// Half of 60000 ms is 30000; the 2 s margin covers the time that passes while waiting.
		assertTrue(position >= 30000 && position < 32000);
		assertEquals("01:00", text(R.id.audioPlay_totalTime));
	}

	private void assertStopped() {
		assertEquals("播放失败", ShadowToast.getTextOfLatestToast());
		// A play button showing audio_play_player counts as the stopped state.
		assertEquals(R.drawable.audio_play_player, shadowOf(activity.findViewById(R.id.audioPlay_playBtn).getBackground()).getCreatedFromResId());
		// Resetting the toasts makes the next assertStopped see only a toast raised after this
		// point.
		ShadowToast.reset();
	}

	@Test
	public void aTrackThatFailsShowsTheStoppedStateAndTheNextStillPlays() {
		// Setting the data source to the second file throws this IOException.
		ShadowMediaPlayer.addException(DataSource.toDataSource(path(1)), new IOException("missing"));
		launch(0);
		// an error while playing: the stopped state, and play has nothing to start
		shadowOf(activity.audioMediaPlayer).invokeErrorListener(1, 0);
		assertStopped();
		click(R.id.audioPlay_playBtn);
		// a file that can't be played
		click(R.id.audioPlay_playnext);
		assertStopped();
		click(R.id.audioPlay_playBtn);
		click(R.id.audioPlay_playnext);
		// Two failures in a row don't stop next from opening and playing the third file.
		assertPlaying(2);
	}
}
