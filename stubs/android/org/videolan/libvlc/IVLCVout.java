// Stand-in for the VLC library: the video output a player draws on and its surface/layout callbacks.
package org.videolan.libvlc;

import android.view.SurfaceView;

public interface IVLCVout {

	interface Callback {
		void onNewLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen);

		void onSurfacesCreated(IVLCVout vlcVout);

		void onSurfacesDestroyed(IVLCVout vlcVout);

		void onHardwareAccelerationError(IVLCVout vlcVout);
	}

	void setVideoView(SurfaceView videoSurfaceView);

	void attachViews();

	void addCallback(Callback callback);
}
