package com.calvelia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.talrivel.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * Example: playing a video straight from the video host. prepareNetworkStreamAsync asks for the video's info,
 * preparePlay turns its .96ke address into a playlist served on localhost (key and segments fetched through
 * it), and the player opens that address.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkStreamExampleTest {

	@Test
	public void playsAVideoFromTheVideoHost() {
		TestSupport.server();
		String[] playUrl = new String[1];
		MediaServer.prepareNetworkStreamAsync("1", false, new MediaServer.OnPreparedListener() {
			@Override
			public void onPrepared(JSONObject response) {
				try {
					playUrl[0] = MediaServer.preparePlay(response.getString("96ke_low_url"));
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}

			@Override
			public void onPrepared(String url) {
			}

			@Override
			public void onError() {
			}
		});
		TestSupport.waitFor(() -> playUrl[0] != null);
		assertTrue(playUrl[0], playUrl[0].matches("http://localhost:\\d+/low\\.m3u8"));

		LibVLC libVLC = new LibVLC(RuntimeEnvironment.getApplication());
		MediaPlayer player = new MediaPlayer(libVLC);
		player.setMedia(new Media(libVLC, Uri.parse(playUrl[0])));
		player.play();
		TestSupport.waitFor(player::isPlaying);
		assertEquals(30000, player.getLength()); // video 1: three segments of 10 s
		player.release();
	}
}
