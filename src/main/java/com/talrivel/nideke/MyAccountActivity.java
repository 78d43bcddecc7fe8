/*
 * Uses TitleActivity's default title-only layout and supplies only this title.
 */
package com.talrivel.nideke;

/**
 * 我的账户
 */
public class MyAccountActivity extends TitleActivity {

	@Override
	protected String getTitleText() {
		return "我的账户";
	}
}
