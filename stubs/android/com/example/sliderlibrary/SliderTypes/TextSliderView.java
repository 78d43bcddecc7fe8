// Stand-in for the image slider library: a slide showing its image across the whole slider.
package com.example.sliderlibrary.SliderTypes;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class TextSliderView extends BaseSliderView {

	public TextSliderView(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		FrameLayout root = new FrameLayout(mContext);
		ImageView image = new ImageView(mContext);
		root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		bindEventAndShow(root, image);
		return root;
	}
}
