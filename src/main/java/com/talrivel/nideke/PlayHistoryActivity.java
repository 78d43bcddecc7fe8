/*
 * Hosts a new PlayHistoryFragment in fragment_holder, separate from the static instance
 * getInstance returns, after super.onCreate has set the holder layout and its title bar.
 */
package com.talrivel.nideke;

import android.os.Bundle;

import com.talrivel.fragment.PlayHistoryFragment;

/**
 * 播放历史：放播放历史页(不用MainActivity那个单例)
 */
public class PlayHistoryActivity extends TitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder,
				new PlayHistoryFragment()).commit();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_fragment_holder;
	}

	@Override
	protected String getTitleText() {
		return "播放历史";
	}
}
