// Stand-in for the VLC library: a media item, the address a player reads.
package org.videolan.libvlc;

import android.net.Uri;

public class Media {

	final Uri uri;

	public Media(LibVLC libVLC, Uri uri) {
		this.uri = uri;
	}
}
