/*
 * Hosts a new MyAudioPrderFragment in fragment_holder under the title bar; the replace runs after
 * super.onCreate, once TitleActivity has set that layout.
 */
package com.talrivel.nideke;

import android.os.Bundle;

import com.talrivel.fragment.MyAudioPrderFragment;

/**
 * 我的订单：放音频订单页
 */
public class MyOrderActivity extends TitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder,
				new MyAudioPrderFragment()).commit();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_fragment_holder;
	}

	@Override
	protected String getTitleText() {
		return "我的订单";
	}
}
