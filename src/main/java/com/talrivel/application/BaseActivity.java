package com.talrivel.application;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of every screen. The subclass sets its content view before super.onCreate, so initView
 * finds the views; the screen is kept in the application's activity stack until it is destroyed.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DemoApplication.getInstance().addActivity(this);
		initView();
		addOnClick();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DemoApplication.getInstance().removeActivity(this);
	}

	/** 初始化控件 */
	public abstract void initView();

	/** 添加点击事件 */
	public abstract void addOnClick();

	@Override
	public void onClick(View v) {
	}
}
