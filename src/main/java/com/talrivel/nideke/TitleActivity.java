/*
 * Base for simple screens that have a back button and a title. Subclasses give the title and may
 * replace the layout. initView looks up the bar's views, so any layout from getLayoutId must
 * contain back_layout and title_text.
 */
package com.talrivel.nideke;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivel.application.BaseActivity;

/**
 * 带标题栏的页面：显示标题，返回键关闭页面。布局默认只有标题栏，子类可换成含标题栏的布局。
 */
public abstract class TitleActivity extends BaseActivity {

	private LinearLayout back_layout;
	private TextView title_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is set before super.onCreate, so subclasses can rely on it existing
		// once their own super.onCreate call returns.
		setContentView(getLayoutId());
		super.onCreate(savedInstanceState);
	}

	/** 布局，须含标题栏(include_title_bar) */
	protected int getLayoutId() {
		return R.layout.activity_title_only;
	}

	/** 标题 */
	protected abstract String getTitleText();

	@Override
	public void initView() {
		back_layout = (LinearLayout) findViewById(R.id.back_layout);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(getTitleText());
	}

	@Override
	public void addOnClick() {
		back_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		}
	}
}
