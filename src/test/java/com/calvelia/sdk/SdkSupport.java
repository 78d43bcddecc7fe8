package com.calvelia.sdk;

import android.os.Environment;

import com.talrivel.TestSupport;

import java.io.File;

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

	/** Downloads from the video host through the SDK and waits until each is done. */
	public static void download(String... ids) {
		for (String id : ids) {
			DownloadManager.start(id);
		}
		for (String id : ids) {
			TestSupport.waitFor(() -> status(id) == 4);
		}
	}
}
