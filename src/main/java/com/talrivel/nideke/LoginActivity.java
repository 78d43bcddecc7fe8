/*
 * Forwards to BangDingPhoneActivity from initView and finishes at once, so this screen is not left
 * on the back stack.
 */
package com.talrivel.nideke;

import android.content.Intent;

import com.talrivel.application.BaseActivity;

/**
 * 登录入口：手机号绑定是唯一的登录方式，所以直接打开BangDingPhoneActivity并关闭自己。
 * 绑定成功后那里会重新打开MainActivity，关闭则回到打开登录的页面。
 */
public class LoginActivity extends BaseActivity {

	@Override
	public void initView() {
		Intent intent = new Intent(this, BangDingPhoneActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void addOnClick() {
	}
}
