// Stand-in for the VLC library: a player with no decoding that reads the media's HLS playlist, key and segments over HTTP and runs a clock.
package org.videolan.libvlc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceView;

public class MediaPlayer {

	private static final Pattern KEY_URI = Pattern.compile("URI=\"([^\"]+)\"");

	private final Handler main = new Handler(Looper.getMainLooper());
	private final Vout vout = new Vout();
	private Media media;
	private int generation;   // bumped by setMedia/stop/release, so a load still running is dropped
	private boolean loading;
	private boolean loaded;
	private boolean wantPlay;
	private boolean playing;
	private long length;
	private long position;    // time at startedAt
	private long startedAt;
	private float rate = 1f;

	/**
	 * libVLC is ignored here, while the library creates its native player from it.
	 */
	public MediaPlayer(LibVLC libVLC) {
	}

	public IVLCVout getVLCVout() {
		return vout;
	}

	public synchronized void setMedia(Media media) {
		reset();
		this.media = media;
	}

	/** Starts or resumes; the first play of a media loads its playlist on a worker thread first. */
	public synchronized void play() {
		if (media == null) {
			return;
		}
		wantPlay = true;
		if (loaded) {
			if (!playing) {
				if (position >= length) {
					position = 0;
				}
				startedAt = SystemClock.elapsedRealtime();
				playing = true;
			}
			return;
		}
		if (!loading) {
			loading = true;
			final int gen = generation;
			final String url = media.uri.toString();
			new Thread(new Runnable() {
				@Override
				public void run() {
					long len = -1;
					try {
						// This downloads the key and every segment before play can begin, and
						// decodes nothing, unlike VLC, which streams and decodes while it plays.
						len = load(url);
					} catch (IOException e) {
						Log.e("VLC", "cannot read " + url + ": " + e);
					}
					final long result = len;
					main.post(new Runnable() {
						@Override
						public void run() {
							loaded(gen, result);
						}
					});
				}
			}, "vlc-load").start();
		}
	}

	private void loaded(int gen, long len) {
		synchronized (this) {
			if (gen != generation) {
				return;
			}
			loading = false;
			if (len < 0) {
				return;
			}
			loaded = true;
			length = len;
			if (wantPlay) {
				startedAt = SystemClock.elapsedRealtime();
				playing = true;
			}
		}
		vout.newLayout();
	}

	public synchronized void pause() {
		position = getTime();
		playing = false;
		wantPlay = false;
	}

	public synchronized void stop() {
		reset();
	}

	public synchronized void release() {
		// Nothing native is freed here; VLC's release frees the native player.
		reset();
		media = null;
		vout.callbacks.clear();
	}

	private void reset() {
		generation++;
		loading = loaded = wantPlay = playing = false;
		length = position = 0;
	}

	public synchronized boolean isPlaying() {
		// The end is noticed only when this method is polled, and no end event is sent, unlike
		// VLC's player events.
		if (playing && getTime() >= length) {
			// end reached
			position = length;
			playing = false;
		}
		return playing;
	}

	public synchronized long getTime() {
		if (!playing) {
			return position;
		}
		long t = position + (long) ((SystemClock.elapsedRealtime() - startedAt) * rate);
		return Math.min(t, length);
	}

	public synchronized long getLength() {
		return length;
	}

	public synchronized void setTime(long time) {
		position = Math.max(0, loaded ? Math.min(time, length) : time);
		startedAt = SystemClock.elapsedRealtime();
	}

	public synchronized void setRate(float rate) {
		position = getTime();
		startedAt = SystemClock.elapsedRealtime();
		this.rate = rate;
	}

	/** Reads the playlist, its key and segments; answers the sum of the #EXTINF durations in ms. */
	private static long load(String url) throws IOException {
		URL base = new URL(url);
		String playlist = new String(fetch(base), "UTF-8");
		if (!playlist.trim().startsWith("#EXTM3U")) {
			throw new IOException("not an HLS playlist");
		}
		double seconds = 0;
		List<URL> parts = new ArrayList<URL>();
		for (String line : playlist.split("\r?\n")) {
			line = line.trim();
			if (line.startsWith("#EXTINF:")) {
				String d = line.substring(8);
				int comma = d.indexOf(',');
				seconds += Double.parseDouble(comma >= 0 ? d.substring(0, comma) : d);
			} else if (line.startsWith("#EXT-X-KEY")) {
				Matcher m = KEY_URI.matcher(line);
				if (m.find()) {
					parts.add(new URL(base, m.group(1)));
				}
			} else if (line.length() > 0 && !line.startsWith("#")) {
				parts.add(new URL(base, line));
			}
		}
		for (URL part : parts) {
			fetch(part);
		}
		return Math.round(seconds * 1000);
	}

	private static byte[] fetch(URL url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

	private class Vout implements IVLCVout {
		final List<Callback> callbacks = new ArrayList<Callback>();
		SurfaceView view;
		boolean attached;

		@Override
		public void setVideoView(SurfaceView videoSurfaceView) {
			view = videoSurfaceView;
		}

		/** Reports the surfaces created (once; attaching again keeps them). */
		@Override
		public void attachViews() {
			if (attached || view == null) {
				return;
			}
			attached = true;
			main.post(new Runnable() {
				@Override
				public void run() {
					for (Callback c : new ArrayList<Callback>(callbacks)) {
						c.onSurfacesCreated(Vout.this);
					}
				}
			});
		}

		@Override
		public void addCallback(Callback callback) {
			callbacks.add(callback);
		}

		// No decoding, so the picture takes the size of the view it is shown in.
		void newLayout() {
			if (view == null) {
				return;
			}
			int w = view.getWidth(), h = view.getHeight();
			for (Callback c : new ArrayList<Callback>(callbacks)) {
				c.onNewLayout(this, w, h, w, h, 1, 1);
			}
		}
	}
}
