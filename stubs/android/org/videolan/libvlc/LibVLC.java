// Stand-in for the VLC library: the instance players and media are made with (no native library behind it).
package org.videolan.libvlc;

import android.content.Context;

public class LibVLC {

	final Context context;

	public LibVLC(Context context) {
		this.context = context.getApplicationContext();
	}

	/** Nothing native to free here. */
	public void release() {
	}
}
