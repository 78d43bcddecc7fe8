/*
 * Drives the downloads screen under Robolectric against the test server and the two real download
 * services. Each test seeds the video and audio SQLite tables, launches the activity, and checks
 * its downloaded and downloading lists, tabs, edit button, taps, long-press deletes and
 * recreation. setUp creates both services and registers their binders, so the fragments'
 * bindService calls connect to them. The shadow application only records startService intents, so
 * run plays them into the matching service's onStartCommand while it polls a condition. Rows must
 * be inserted before launch, because the activity reads the tables as it is built.
 */
package com.talrivel.nideke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrivel.TestSupport;
import com.talrivel.audio.CourseAudioPlayDownloadActivity;
import com.talrivel.audio.database.AudioDataSet;
import com.talrivel.audio.database.AudioDownloadInfo;
import com.talrivel.audio.database.AudioDownloadService;
import com.talrivel.database.DataSet;
import com.talrivel.service.DownloadService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadsActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The file the seeded video row's filePath names: its size is checked after a download and its
	 * absence after a delete.
	 */
	private final File video = new File(Environment.getExternalStorageDirectory() + "/268VideoDownload", "7.pcm");
	private ActivityController<DownloadsActivity> controller;
	private DownloadsActivity activity;
	/**
	 * Created in setUp and reused by run, so every start intent reaches the same instance the
	 * fragments are bound to.
	 */
	private Service videoService, audioService;

	@Before
	public void setUp() {
		TestSupport.server();
		// Both tables are read before any insert: sql opens the database files with OPEN_READWRITE
		// and no create flag, so they must already exist.
		DataSet.getDownloadInfos();
		AudioDataSet.getDownloadInfos();
		// the fragments' bindService/startService reach the real services
		videoService = bind(DownloadService.class);
		audioService = bind(AudioDownloadService.class);
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private Service bind(Class<? extends Service> type) {
		// Registers the created service's onBind binder as the answer to any bindService for an
		// intent of this class.
		Service service = Robolectric.buildService(type).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type),
				new ComponentName(app, type), service.onBind(null));
		return service;
	}

	private void run(BooleanSupplier condition) {
		// Each polling round first empties the started-service queue, sending DownloadService
		// intents to the video service and all others to the audio service, then tests the
		// condition. A call such as run(() -> true) therefore just delivers the pending starts.
		TestSupport.waitFor(() -> {
			for (Intent start; (start = shadowOf(app).getNextStartedService()) != null;) {
				boolean isVideo = start.getComponent().getClassName().equals(DownloadService.class.getName());
				(isVideo ? videoService : audioService).onStartCommand(start, 0, 1);
			}
			return condition.getAsBoolean();
		});
	}

	private void sql(String db, String sql, Object... args) {
		// Opening and closing per statement puts each insert on disk before the activity reads the
		// table.
		SQLiteDatabase d = SQLiteDatabase.openDatabase(app.getDatabasePath(db).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		d.execSQL(sql, args);
		d.close();
	}

	private void addVideo() {
		// Video id 7, shown as parentName-videoName, so the row reads 第一章-第一节.
		sql("download.db", "INSERT INTO downloadinfo (videoId, videoName, parentName, courseName, url, filePath) VALUES (?,?,?,?,?,?)",
				7, "第一节", "第一章", "会计基础", "video/7.mp4", video.getPath());
	}

	/**
	 * The tests use status 1 for a finished audio, listed with the downloaded rows, and 0 for one
	 * still downloading. Only status 1 rows get overallprogress 419430, which the downloaded row
	 * shows as 0.4M. parentName is 专题 plus parentId, so parent 1 and 会计分录速记 display as 专题1-会计分录速记.
	 */
	private void addAudio(String url, String name, int parentId, int status, String erreo) {
		sql("audiodownload.db", "INSERT INTO audiodownloadinfo (url, audioName, parentId, parentName, courseName, status, erreo, overallprogress)"
				+ " VALUES (?,?,?,?,?,?,?,?)", url, name, parentId, "专题" + parentId, "音频课", status, erreo, status == 1 ? "419430" : null);
	}

	private static File audioFile(String url) {
		// Where the tests expect a downloaded audio: the url with each slash replaced, so
		// audio/3.mp3 becomes audio_3.mp3 under 268audiodownload in the pictures directory.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/268audiodownload/"
				+ url.replace("/", "_"));
	}

	private AudioDownloadInfo audioRow(String url) {
		// Returns null once the row is gone, which the delete and pause tests rely on.
		for (AudioDownloadInfo info : AudioDataSet.getDownloadInfos()) {
			if (info.getUrl().equals(url)) {
				return info;
			}
		}
		return null;
	}

	private void launch() {
		// setup runs create, start and resume, so the lists are filled and the services bound when
		// this returns.
		controller = Robolectric.buildActivity(DownloadsActivity.class).setup();
		activity = controller.get();
		// Robolectric also lists the fragments' bindService intents as started
		shadowOf(app).clearStartedServices();
		run(() -> true);
	}

	private ListView list(int id) {
		return (ListView) activity.findViewById(id);
	}

	/** A row of the list laid out as on a 720x1280 screen. */
	private View row(int list, int position) {
		ListView view = list(list);
		// Without a measure and layout pass the ListView has no child views. getChildAt indexes
		// on-screen children, which here equal adapter positions because the lists are short.
		view.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1280, MeasureSpec.EXACTLY));
		view.layout(0, 0, 720, 1280);
		return view.getChildAt(position);
	}

	private String text(int list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	private void tap(int list, int position) {
		// The row view and its position, also passed as the id, go to the list's item click
		// listener as a real tap would.
		list(list).performItemClick(row(list, position), position, position);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		run(() -> true);
	}

	private void delete(int list, int position) {
		// The long click must be consumed, which means the context dialog was shown.
		assertTrue(row(list, position).performLongClick());
		ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals("删除", menu.getAdapter().getItem(0).toString());
		// Choosing item 0 deletes; the following flush delivers any service start the deletion
		// caused.
		menu.performItemClick(null, 0, 0);
		run(() -> true);
	}

	@Test
	public void tabsEditAndDownloadsOfVideoAndAudio() {
		addVideo();
		addAudio("audio/1.mp3", "会计分录速记", 1, 1, "");
		addAudio("audio/3.mp3", "财务比率分析", 2, 0, "stop");
		launch();
		TextView edit = (TextView) activity.findViewById(R.id.email_text);
		// Downloaded rows: the video first, then the one status 1 audio.
		assertEquals(2, list(R.id.downloaded_listview).getAdapter().getCount());
		assertEquals("第一章-第一节", text(R.id.downloaded_listview, 0, R.id.video_name));
		assertEquals("专题1-会计分录速记", text(R.id.downloaded_listview, 1, R.id.video_name));
		assertEquals("0.4M", text(R.id.downloaded_listview, 1, R.id.downloading_progressText));
		// The edit button toggles between 编辑 and 完成 on each click while the shown list has rows.
		click(R.id.email_text);
		assertEquals("完成", edit.getText().toString());
		click(R.id.email_text);
		assertEquals("编辑", edit.getText().toString());

		// The downloading tab lists the video again at row 0, then the status 0 audio at row 1.
		click(R.id.download_ing);
		assertFalse(list(R.id.downloaded_listview).isShown());
		assertTrue(list(R.id.downloading_listview).isShown());
		assertEquals("专题2-财务比率分析", text(R.id.downloading_listview, 1, R.id.video_name));
		click(R.id.email_text);
		assertEquals("完成", edit.getText().toString());

		// a tap starts each download; the rows show the progress, a finished video's row 100 %
		tap(R.id.downloading_listview, 0);
		// The video service writes the file, and the row's progress bar reaches 100.
		run(() -> ((ProgressBar) row(R.id.downloading_listview, 0).findViewById(R.id.downloading_progressbar)).getProgress() == 100);
		assertTrue(video.length() > 400 * 1024);
		tap(R.id.downloading_listview, 1);
		run(() -> text(R.id.downloading_listview, 1, R.id.downloading_progress).matches("\\d+%"));
		// A finished audio drops out of the downloading list, leaving only the video row.
		run(() -> list(R.id.downloading_listview).getAdapter().getCount() == 1);
		assertTrue(audioFile("audio/3.mp3").length() > 400 * 1024);
		// the finished audio shows in the downloaded list
		click(R.id.download_success);
		assertEquals("编辑", edit.getText().toString());
		// Switching tabs resets the button to 编辑; the downloaded list now also holds audio/3.mp3
		// as its third row.
		assertEquals(3, list(R.id.downloaded_listview).getAdapter().getCount());
		assertEquals("专题2-财务比率分析", text(R.id.downloaded_listview, 2, R.id.video_name));
	}

	@Test
	public void audioRowsSplitByStatusAndCountAfterTheVideos() {
		addVideo();
		addAudio("audio/1.mp3", "会计分录速记", 1, 1, "");
		addAudio("audio/2.mp3", "成本核算要点", 1, 0, "");
		addAudio("audio/4.mp3", "合同法精讲", 2, 1, "");
		addAudio("audio/5.mp3", "增值税计算", 1, 1, "");
		launch();
		assertEquals(4, list(R.id.downloaded_listview).getAdapter().getCount());
		tap(R.id.downloaded_listview, 0);
		// Tapping the video row starts no activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
		// the player gets the tapped audio and the downloaded ones of its parent
		tap(R.id.downloaded_listview, 3);
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(CourseAudioPlayDownloadActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("mp3", play.getStringExtra("temp"));
		assertEquals("audio/5.mp3", play.getStringExtra("url"));
		@SuppressWarnings("unchecked")
		List<AudioDownloadInfo> audios = (List<AudioDownloadInfo>) play.getSerializableExtra("audioList");
		// Of parent 1, only audio/1.mp3 and audio/5.mp3 are finished; audio/4.mp3 has parent 2 and
		// audio/2.mp3 status 0, so the list has two entries.
		assertEquals(2, audios.size());
		assertEquals("audio/1.mp3", audios.get(0).getUrl());
		click(R.id.download_ing);
		// Downloading rows are the video and the only status 0 audio, 专题1-成本核算要点.
		assertEquals(2, list(R.id.downloading_listview).getAdapter().getCount());
		assertEquals("专题1-成本核算要点", text(R.id.downloading_listview, 1, R.id.video_name));
	}

	@Test
	public void deleteRemovesTheRowAndItsFile() throws IOException {
		addVideo();
		addAudio("audio/1.mp3", "会计分录速记", 1, 1, "");
		addAudio("audio/3.mp3", "财务比率分析", 2, 0, "stop");
		File downloaded = audioFile("audio/1.mp3"), audio = audioFile("audio/3.mp3");
		// Each file gets 100 bytes, so a delete has something on disk to remove.
		for (File file : new File[] { video, downloaded, audio }) {
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), new byte[100]);
		}
		launch();
		// Row 1 is the finished audio; removing it must leave the video's file alone.
		delete(R.id.downloaded_listview, 1);
		assertFalse(downloaded.exists());
		assertNull(audioRow("audio/1.mp3"));
		assertTrue(video.exists());
		delete(R.id.downloaded_listview, 0);
		assertFalse(video.exists());
		assertNull(DataSet.getDownloadInfo("7"));
		// The list hides itself once it has no rows.
		assertFalse(list(R.id.downloaded_listview).isShown());
		// with no rows the edit button stays 编辑
		click(R.id.email_text);
		assertEquals("编辑", ((TextView) activity.findViewById(R.id.email_text)).getText().toString());
		// the downloading list, built before, still leads with the video: the audio row is the second
		click(R.id.download_ing);
		delete(R.id.downloading_listview, 1);
		assertFalse(audio.exists());
		assertNull(audioRow("audio/3.mp3"));
		assertFalse(list(R.id.downloading_listview).isShown());
	}

	@Test
	public void pausingAudioShowsPausedAndMarksTheRowStop() {
		addAudio("audio/3.mp3", "财务比率分析", 2, 0, "stop");
		launch();
		click(R.id.download_ing);
		// The first tap starts the download; the test waits until bytes reach the file.
		tap(R.id.downloading_listview, 0);
		File file = audioFile("audio/3.mp3");
		run(() -> file.length() > 0);
		run(() -> true); // the downloadAudio broadcast rebuilt the row as running
		// A second tap on the running row pauses it.
		tap(R.id.downloading_listview, 0);
		assertEquals("暂停", text(R.id.downloading_listview, 0, R.id.downloading_progress));
		// Pausing writes erreo stop and status 0 back to the table, though the service does this
		// after the row already shows 暂停.
		run(() -> "stop".equals(audioRow("audio/3.mp3").getErreo()));
		assertEquals(0, audioRow("audio/3.mp3").getStatus());
		// a video added later takes the first row: it shows none of the audio's progress
		addVideo();
		// This broadcast makes the screen reread the tables, so the newly inserted video row
		// appears.
		app.sendBroadcast(new Intent("demo.service.downloaded"));
		run(() -> text(R.id.downloading_listview, 0, R.id.video_name).equals("第一章-第一节"));
		// The video now holds row 0 and shows an empty progress text, not the audio's 暂停.
		assertEquals("", text(R.id.downloading_listview, 0, R.id.downloading_progress));
	}

	@Test
	public void beforeTheServicesConnectATapAndADeleteDoNoHarm() {
		// A null binder leaves both services unconnected for the whole test.
		for (Class<?> type : new Class<?>[] { DownloadService.class, AudioDownloadService.class }) {
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type), new ComponentName(app, type), null);
		}
		addVideo();
		addAudio("audio/3.mp3", "财务比率分析", 2, 0, "");
		launch();
		click(R.id.download_ing);
		tap(R.id.downloading_listview, 1);
		// Without a service the tap starts nothing, and the progress text stays empty.
		assertEquals("", text(R.id.downloading_listview, 1, R.id.downloading_progress));
		// The delete still removes the video row from the database and from the list.
		delete(R.id.downloading_listview, 0);
		assertNull(DataSet.getDownloadInfo("7"));
		assertEquals(1, list(R.id.downloading_listview).getAdapter().getCount());
	}

	@Test
	public void aRecreatedScreenKeepsOneOfEachList() {
		launch();
		controller.recreate();
		activity = controller.get();
		// Recreating must not add a second copy of either list's fragment, so the layout keeps two
		// children.
		assertEquals(2, ((ViewGroup) activity.findViewById(R.id.download_fragmentLayout)).getChildCount());
	}
}
