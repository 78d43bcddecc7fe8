// Stand-in for the image slider library: shows one slide at a time and turns to the next every duration ms while auto-cycling.
package com.example.sliderlibrary;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.example.sliderlibrary.SliderTypes.BaseSliderView;

public class SliderLayout extends FrameLayout {

	public enum Transformer {
		ZoomOutSlide
	}

	public enum PresetIndicators {
		Center_Bottom(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

		final int gravity;

		PresetIndicators(int gravity) {
			this.gravity = gravity;
		}
	}

	private final List<View> slides = new ArrayList<View>();
	private final LinearLayout indicator;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable cycle = new Runnable() {
		@Override
		public void run() {
			show((current + 1) % Math.max(1, slides.size()));
			handler.postDelayed(this, duration);
		}
	};
	private Transformer transformer;
	private long duration = 4000;
	private boolean cycling;
	private int current;

	public SliderLayout(Context context) {
		this(context, null);
	}

	public SliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		indicator = new LinearLayout(context);
		indicator.setVisibility(GONE);
		addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void addSlider(BaseSliderView slider) {
		View view = slider.getView();
		addView(view, slides.size(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		slides.add(view);
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
		params.setMargins(size / 2, size, size / 2, size);
		indicator.addView(new View(getContext()), params);
		show(current);
	}

	public void setPresetTransformer(Transformer transformer) {
		this.transformer = transformer;
	}

	public void setPresetIndicator(PresetIndicators preset) {
		((LayoutParams) indicator.getLayoutParams()).gravity = preset.gravity;
		indicator.setVisibility(VISIBLE);
		indicator.requestLayout();
	}

	/** Sets how long each slide stays; a running cycle restarts with it. */
	public void setDuration(long duration) {
		this.duration = duration;
		if (cycling) {
			startAutoCycle();
		}
	}

	public void startAutoCycle() {
		handler.removeCallbacks(cycle);
		cycling = true;
		handler.postDelayed(cycle, duration);
	}

	public void stopAutoCycle() {
		cycling = false;
		handler.removeCallbacks(cycle);
	}

	private void show(int position) {
		boolean changed = position != current;
		current = position;
		for (int i = 0; i < slides.size(); i++) {
			slides.get(i).setVisibility(i == position ? VISIBLE : GONE);
			indicator.getChildAt(i).setBackgroundColor(i == position ? Color.WHITE : Color.GRAY);
		}
		if (changed && transformer == Transformer.ZoomOutSlide) {
			Animation zoom = new ScaleAnimation(0.85f, 1f, 0.85f, 1f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			zoom.setDuration(300);
			slides.get(position).startAnimation(zoom);
		}
	}
}
