/*
 * Uses TitleActivity's title-only layout; this class only names the page.
 */
package com.talrivel.nideke;

/**
 * 个人消息
 */
public class SystemAcmActivity extends TitleActivity {

	@Override
	protected String getTitleText() {
		return "个人消息";
	}
}
