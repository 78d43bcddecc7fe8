/*
 * Top bar view that inflates its layout into itself and forwards every click on its buttons and
 * search field to one listener set by the page. When the listener reports that it handled the
 * click, the bar clears focus from the field and hides the keyboard.
 */
package com.talrivel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.talrivel.inter.OnAppTitleListener;
import com.talrivel.nideke.R;

/**
 * 首页、课程页顶部导航栏：免费课程、高级课程两个按钮，搜索输入框，搜索按钮，以及其下的课程弹出框。
 * 点击交给 {@link OnAppTitleListener}，由页面加载弹出框内容和执行搜索。
 */
public class AppTitleLayout extends LinearLayout implements View.OnClickListener {
	private LineEditText app_titlelayout_et;
	private OnAppTitleListener onAppTitleListener;

	public AppTitleLayout(Context context) {
		this(context, null);
	}

	public AppTitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// attachToRoot true adds the layout's views as children of this vertical LinearLayout, so
		// the findViewById calls below find them directly.
		LayoutInflater.from(context).inflate(R.layout.view_app_title, this, true);
		app_titlelayout_et = (LineEditText) findViewById(R.id.app_titlelayout_et);
		findViewById(R.id.app_titlelayout_free).setOnClickListener(this);
		findViewById(R.id.app_titlelayout_pay).setOnClickListener(this);
		findViewById(R.id.app_titlelayout_search).setOnClickListener(this);
		app_titlelayout_et.setOnClickListener(this);
		// 第一次点输入框只会获得焦点而不触发点击，所以获得焦点也当作点击输入框
		app_titlelayout_et.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					onClick(v);
				}
			}
		});
	}

	public void setOnAppTitleListener(OnAppTitleListener onAppTitleListener) {
		this.onAppTitleListener = onAppTitleListener;
	}

	@Override
	public void onClick(View v) {
		// 页面已直接处理（搜索、收起弹出框）时导航栏复位
		if (onAppTitleListener != null && onAppTitleListener.clickAppTitle(v)) {
			resetPosition();
		}
	}

	/**
	 * 导航栏复位：输入框失去焦点，收起软键盘
	 */
	public void resetPosition() {
		// Clearing focus calls the focus listener with hasFocus false, which does not call
		// onClick, so resetting never loops back into itself.
		app_titlelayout_et.clearFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(app_titlelayout_et.getWindowToken(), 0);
	}
}
