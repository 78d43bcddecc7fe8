/*
 * Default title-only layout from TitleActivity; only the title text differs.
 */
package com.talrivel.nideke;

/**
 * 我的课程
 */
public class MyCourseActivity extends TitleActivity {

	@Override
	protected String getTitleText() {
		return "我的课程";
	}
}
