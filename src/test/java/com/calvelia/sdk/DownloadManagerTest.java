package com.calvelia.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talrivel.TestSupport;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
	private String dir;

	@Before
	public void setUp() {
		TestSupport.server();
		dir = SdkSupport.restart();
	}

	@Test
	public void aFinishedDownloadKeepsItsFilesAndSurvivesAReload() {
		SdkSupport.download("1.1.10");
		File folder = new File(dir, "1.1.10");
		// Video 1.1.10 is expected to leave a key file and the segments low_0.ts to low_2.ts;
		// their byte total is what the reloaded record must report.
		assertTrue(new File(folder, "low.96ke").isFile());
		long size = 0;
		for (int i = 0; i < 3; i++) {
			size += new File(folder, "low_" + i + ".ts").length();
		}
		assertTrue(size > 0);

		SdkSupport.restart(); // a new start of the app reads the folder's db
		DownloadInfo info = DownloadManager.listDownloadInfo().get(0);
		assertEquals("1.1.10", info.getId());
		assertEquals(4, info.getStatus());
		assertEquals(size, info.getSize());
		assertEquals(size, info.getDownloadSize());
	}

	@Test
	public void anUnknownVideoFails() {
		DownloadManager.start("99.1.10");
		TestSupport.waitFor(() -> SdkSupport.status("99.1.10") == 5);
	}

	@Test
	public void pauseStopAndDelete() {
		DownloadManager.start("2.1.10");
		DownloadManager.pauseAll();
		TestSupport.waitFor(() -> SdkSupport.status("2.1.10") == 1);
		DownloadManager.start("3.1.10");
		DownloadManager.stop("3.1.10");
		TestSupport.waitFor(() -> SdkSupport.status("3.1.10") == 6);
		assertEquals(1, SdkSupport.status("2.1.10"));
		// Neither the paused nor the stopped download has written its first segment at this point.
		assertFalse(new File(dir, "2.1.10/low_0.ts").exists());
		assertFalse(new File(dir, "3.1.10/low_0.ts").exists());

		DownloadManager.start("2.1.10"); // a paused download goes on
		TestSupport.waitFor(() -> SdkSupport.status("2.1.10") == 4);
		DownloadManager.delete("3.1.10");
		TestSupport.waitFor(() -> !new File(dir, "3.1.10").exists());
		assertEquals(-1, SdkSupport.status("3.1.10"));
		// The resumed download got as far as a fourth segment, low_3.ts, and deleting the other
		// download left its folder alone.
		assertTrue(new File(dir, "2.1.10/low_3.ts").isFile());
	}

	@Test
	public void theLocalServerServesTheDownloadAndNothingOutsideItsFolder() throws Exception {
		SdkSupport.download("1.1.10");
		Files.write(new File(dir, "secret.ts").toPath(), "secret".getBytes());
		String[] url = new String[1];
		// url[0] is read right after this call, so the test relies on onPrepared(String) having
		// run before prepareLocalFileAsync returns.
		MediaServer.prepareLocalFileAsync(dir + "/1", 1, 10, new MediaServer.OnPreparedListener() {
			@Override
			public void onPrepared(String localUrl) {
				url[0] = localUrl;
			}

			@Override
			public void onPrepared(JSONObject response) {
			}

			@Override
			public void onError() {
			}
		});
		String base = url[0].substring(0, url[0].lastIndexOf('/') + 1);
		String m3u8 = new String(get(url[0]), StandardCharsets.UTF_8);
		// The playlist must point to the key with an absolute address on the same server and to
		// segments with bare file names relative to it.
		assertTrue(m3u8, m3u8.contains("URI=\"" + base + "file.key\"") && m3u8.contains("\nlow_2.ts\n"));
		// The first line of low.96ke is compared with the served key bytes written out as
		// lowercase hex.
		String hexKey = Files.readAllLines(new File(dir, "1.1.10/low.96ke").toPath()).get(0);
		StringBuilder key = new StringBuilder();
		for (byte b : get(base + "file.key")) {
			key.append(String.format("%02x", b));
		}
		assertEquals(hexKey, key.toString());
		assertArrayEquals(Files.readAllBytes(new File(dir, "1.1.10/low_0.ts").toPath()), get(base + "low_0.ts"));
		// %2e%2e is the escaped form of .., so this asks for a file one folder up from the served
		// one and must get 404 rather than secret.ts.
		assertEquals(404, ((HttpURLConnection) new URL(base + "%2e%2e/secret.ts").openConnection()).getResponseCode());
	}

	private static byte[] get(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// The url is the assertion message, so a failed status names the address that failed.
		assertEquals(url, 200, connection.getResponseCode());
		try (InputStream in = connection.getInputStream()) {
			return in.readAllBytes();
		}
	}
}
