/*
 * Draws a one-pixel line two pixels below each text line's baseline, in the hint colour read at
 * construction, then draws the normal text on top.
 */
package com.talrivel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 搜索输入框：在每行文字下面画一条横线
 */
public class LineEditText extends EditText {
	private Paint linePaint;
	private Rect lineRect;

	public LineEditText(Context context) {
		super(context);
		init();
	}

	public LineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LineEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		lineRect = new Rect();
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(1);
		linePaint.setColor(getCurrentHintTextColor());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// At least one line is drawn, so an empty field still shows its underline.
		int count = Math.max(getLineCount(), 1);
		for (int i = 0; i < count; i++) {
			// getLineBounds fills lineRect with the line's horizontal extent and returns its
			// baseline.
			int baseline = getLineBounds(i, lineRect);
			canvas.drawLine(lineRect.left, baseline + 2, lineRect.right, baseline + 2, linePaint);
		}
		super.onDraw(canvas);
	}
}
