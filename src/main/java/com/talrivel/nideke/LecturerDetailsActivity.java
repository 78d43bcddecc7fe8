/*
 * Title-bar-only page that uses TitleActivity's default layout with this title.
 */
package com.talrivel.nideke;

/**
 * 讲师详情
 */
public class LecturerDetailsActivity extends TitleActivity {

	@Override
	protected String getTitleText() {
		return "讲师详情";
	}
}
