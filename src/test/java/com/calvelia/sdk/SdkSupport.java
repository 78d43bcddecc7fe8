package com.calvelia.sdk;

import android.os.Environment;

import com.talrivel.TestSupport;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

/** What the tests share about the SDK: its static state as a fresh app start leaves it, and finished downloads. */
public final class SdkSupport {

	private SdkSupport() {
	}

	/**
	 * Forgets the downloads of earlier tests (the SDK's state is static, the first init keeps its folder) and
	 * loads this test's &lt;external storage&gt;/koo96 as DemoApplication does, with an empty folder (a download
	 * waiting to start) for each queued id; answers that folder.
	 */
	public static String restart(String... queued) {
		String dir = Environment.getExternalStorageDirectory() + "/koo96";
		for (String id : queued) {
			new File(dir, id).mkdirs();
		}
		DownloadManager.downloaders.clear();
		DownloadManager.downloadDir = null;
		DownloadManager.setOnDownloadStatusChangedListener(null);
		DownloadManager.init(dir, null);
		return dir;
	}

	/** The download's status, or -1 when the SDK has none with this id. */
	public static int status(String id) {
		for (DownloadInfo info : DownloadManager.listDownloadInfo()) {
			if (info.getId().equals(id)) {
				return info.getStatus();
			}
		}
		return -1;
	}

	/** Downloads from the video host through the SDK and waits until each is done and saved in its db. */
	public static void download(String... ids) {
		for (String id : ids) {
			DownloadManager.start(id);
		}
		for (String id : ids) {
			Path db = Paths.get(DownloadManager.downloadDir, id, "db");
			TestSupport.waitFor(() -> status(id) == 4 && savedStatus(db).equals("4"));
		}
	}

	/** The status line of a download's db (url, status, then the segments), "" while it has none. */
	private static String savedStatus(Path db) {
		try {
			List<String> lines = Files.readAllLines(db);
			return lines.size() > 1 ? lines.get(1) : "";
		} catch (IOException e) {
			return "";
		}
	}
}
