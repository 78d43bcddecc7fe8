/*
 * TitleActivity's default title-bar layout, showing only this title.
 */
package com.talrivel.nideke;

/**
 * 系统设置
 */
public class SystemSettingActivity extends TitleActivity {

	@Override
	protected String getTitleText() {
		return "系统设置";
	}
}
