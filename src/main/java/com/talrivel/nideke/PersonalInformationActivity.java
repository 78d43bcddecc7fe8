/*
 * Only the title is supplied; the layout is TitleActivity's default title bar.
 */
package com.talrivel.nideke;

/**
 * 个人信息
 */
public class PersonalInformationActivity extends TitleActivity {

	@Override
	protected String getTitleText() {
		return "个人信息";
	}
}
