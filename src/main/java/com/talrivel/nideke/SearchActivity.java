/*
 * Title-bar-only screen built on TitleActivity's default layout and this title.
 */
package com.talrivel.nideke;

/**
 * 搜索
 */
public class SearchActivity extends TitleActivity {

	@Override
	protected String getTitleText() {
		return "搜索";
	}
}
