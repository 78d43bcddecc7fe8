/*
 * Tests the downloads screen, whose downloading and downloaded tabs reflect two sources: the SDK's
 * files on disk and the rows in the OwnDataSet database. addRow writes those rows directly;
 * CourseAudioPlayDownloadActivityTest uses it as well. launch builds the activity and taps a tab.
 * stepUntil advances the main looper one message at a time so a short-lived state can be seen
 * before the next message replaces it. The first case resumes, pauses, finishes, plays and deletes
 * one download; the second checks a failed download and deleting it from the menu.
 */
package com.talrivel.course96k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvelia.sdk.SdkSupport;
import com.talrivel.TestSupport;
import com.talrivel.course96k.activity.DownloadActivity;
import com.talrivel.course96k.activity.OfflinePlay268Activity;
import com.talrivel.course96k.database.OwnDataSet;
import com.talrivel.nideke.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
	private ActivityController<DownloadActivity> controller;

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	/** A row of OwnDataSet as the course screens (not in this app) write it; id is the SDK's download id. */
	static void addRow(String videoId, String name, String id, String fileType, String status) {
		OwnDataSet.getDownloadInfos(); // opens the database, so its table exists
		// A second connection to the same database file; it is closed right after the insert so no
		// handle stays open across tests.
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("owndownload.db", Context.MODE_PRIVATE, null);
		db.execSQL("INSERT INTO owndownloadinfo (videoId, name, url, fileType, status) VALUES (?, ?, ?, ?, ?)",
				new Object[] { videoId, name, id, fileType, status });
		db.close();
	}

	private DownloadActivity launch(int tab) {
		controller = Robolectric.buildActivity(DownloadActivity.class).setup();
		// The tab view may only appear after setup, so the test waits for it before clicking.
		TestSupport.waitFor(() -> controller.get().findViewById(tab) != null);
		controller.get().findViewById(tab).performClick();
		return controller.get();
	}

	private static String text(ListView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	private static void tap(ListView list, int row) {
		// Passes the child index as both position and id, which matches the adapter position only
		// while the list starts at its first row.
		list.performItemClick(list.getChildAt(row), row, row);
	}

	/** Long-press on the row and 删除 in the menu. */
	private static void delete(ListView list, int row) {
		list.getChildAt(row).performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// Confirms that the first menu entry is the delete item before tapping position 0; no item
		// view is needed for the click.
		assertEquals("删除", menu.getListView().getAdapter().getItem(0).toString());
		menu.getListView().performItemClick(null, 0, 0);
	}

	/** Runs the main looper one message at a time until the condition holds (the SDK moves on with each). */
	private static void stepUntil(BooleanSupplier condition) throws InterruptedException {
		// The deadline is 10 s of wall time, and the condition is checked first so the loop
		// returns at once if it already holds.
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean();) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// When the queue is empty, a 2 ms sleep lets background threads post work; otherwise
			// exactly one task runs, so an intermediate label such as "66%" is not skipped.
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(2);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
	}

	@Test
	public void aTapGoesOnOrStopsAndAFinishedDownloadMovesToTheDownloadedList() throws Exception {
		TestSupport.server();
		// restart returns the SDK's storage directory, under which each download has a folder
		// named by its id.
		String dir = SdkSupport.restart();
		SdkSupport.download("1.1.10");
		// left with its last segment missing and stopped, as the app was closed
		Path db = Paths.get(dir, "1.1.10", "db");
		List<String> lines = Files.readAllLines(db); // url, status, then name, size, downloaded per segment
		// Index 1 is the status line; the test later waits for 6 again after a pause.
		lines.set(1, "6");
		// Zero downloaded bytes for the last segment, to match deleting its file just below.
		lines.set(lines.size() - 1, "0");
		Files.write(db, lines);
		Files.delete(Paths.get(dir, "1.1.10", "low_2.ts"));
		// A second restart makes the SDK read the edited db file again.
		SdkSupport.restart();
		addRow("1", "第一课", "1.1.10", "MP4", "0");

		DownloadActivity activity = launch(R.id.downloading_linear);
		ListView downloading = activity.findViewById(R.id.downloading_listview);
		TestSupport.waitFor(() -> downloading.getChildCount() == 1);
		assertEquals("第一课", text(downloading, 0, R.id.course_name));
		assertEquals("暂停", text(downloading, 0, R.id.downloading_progress));
		assertEquals(66, ((ProgressBar) downloading.getChildAt(0).findViewById(R.id.downloading_progressbar)).getProgress());

		// The first tap resumes; stepUntil catches the percentage before the download moves on.
		tap(downloading, 0);
		stepUntil(() -> text(downloading, 0, R.id.downloading_progress).equals("66%"));
		// The second tap pauses; the last segment is still absent, so nothing more was fetched.
		tap(downloading, 0);
		TestSupport.waitFor(() -> SdkSupport.status("1.1.10") == 6 && text(downloading, 0, R.id.downloading_progress).equals("暂停"));
		assertFalse(Files.exists(Paths.get(dir, "1.1.10", "low_2.ts")));

		// The third tap runs the download to the end, and the downloading list hides once it has
		// no rows left.
		tap(downloading, 0);
		TestSupport.waitFor(() -> downloading.getVisibility() == View.GONE);
		assertTrue(Files.exists(Paths.get(dir, "1.1.10", "low_2.ts")));
		// Finishing also updates the row's status in the database, to "2".
		assertEquals("2", OwnDataSet.getDownloadInfos().get(0).getStatus());

		activity.findViewById(R.id.download_linear).performClick();
		ListView downloaded = activity.findViewById(R.id.downloaded_listview);
		TestSupport.waitFor(() -> downloaded.getChildCount() == 1);
		assertEquals("第一课", text(downloaded, 0, R.id.course_name));
		tap(downloaded, 0);
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(OfflinePlay268Activity.class.getName(), play.getComponent().getClassName());
		// The player gets the row's videoId in "url", not the SDK download id.
		assertEquals("1", play.getStringExtra("url"));
		assertEquals("第一课", play.getStringExtra("name"));

		delete(downloaded, 0);
		// Deleting removes the SDK folder, hides the now empty list and removes the database row.
		TestSupport.waitFor(() -> !new File(dir, "1.1.10").exists());
		assertEquals(View.GONE, downloaded.getVisibility());
		assertTrue(OwnDataSet.getDownloadInfos().isEmpty());
	}

	@Test
	public void aFailedDownloadSaysSoAndTheMenuDeletesItsRow() {
		TestSupport.server();
		// This overload registers the two ids with the SDK, and the test does not download either.
		String dir = SdkSupport.restart("99.1.10", "2.1.10");
		addRow("99", "已下架", "99.1.10", "MP4", "0");
		addRow("2", "第二课", "2.1.10", "MP4", "0");

		ListView downloading = launch(R.id.downloading_linear).findViewById(R.id.downloading_listview);
		TestSupport.waitFor(() -> downloading.getChildCount() == 2);
		tap(downloading, 0);
		// Tapping starts the first row, and the test expects it to end in the failure label.
		TestSupport.waitFor(() -> text(downloading, 0, R.id.downloading_progress).equals("下载失败"));

		delete(downloading, 0);
		// Deleting the failed row removes its folder and leaves only the second row, which is
		// still waiting.
		TestSupport.waitFor(() -> !new File(dir, "99.1.10").exists() && downloading.getChildCount() == 1);
		assertEquals("第二课", text(downloading, 0, R.id.course_name));
		assertEquals("等待中", text(downloading, 0, R.id.downloading_progress));
		// After the delete the SDK reports -1 for the id it no longer knows.
		assertEquals(-1, SdkSupport.status("99.1.10"));
		assertEquals("2", OwnDataSet.getDownloadInfos().get(0).getVideoId());
	}
}
