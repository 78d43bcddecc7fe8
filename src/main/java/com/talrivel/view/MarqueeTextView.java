/*
 * Single-line text set to scroll as a marquee with no repeat limit; the marquee flag makes
 * isFocused answer true, so TextView keeps scrolling it while other views hold focus.
 */
package com.talrivel.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯TextView：滚动期间始终视为获得焦点，不抢焦点也能一直滚动
 */
public class MarqueeTextView extends TextView {
	private boolean marquee = true;

	public MarqueeTextView(Context context) {
		super(context);
		init();
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		return marquee || super.isFocused();
	}

	/** 开始滚动 */
	public void startMarquee() {
		marquee = true;
		setSelected(true);
	}

	/** 停止滚动 */
	public void stopMarquee() {
		// With the flag off, isFocused falls back to real focus, so the text scrolls only if the
		// view actually gains focus.
		marquee = false;
		setSelected(false);
	}
}
