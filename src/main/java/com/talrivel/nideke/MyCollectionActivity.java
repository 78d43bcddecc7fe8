/*
 * Title-bar-only page: TitleActivity's default layout with this title.
 */
package com.talrivel.nideke;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends TitleActivity {

	@Override
	protected String getTitleText() {
		return "我的收藏";
	}
}
