/*
 * Fragment whose whole page is the shared empty-state layout; it inflates without attaching to the
 * container, and leaves BaseFragment's view and click hooks empty.
 */
package com.talrivel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrivel.application.BaseFragment;
import com.talrivel.nideke.R;

/**
 * 只显示空状态布局的页面(直播、文章各标签和代金券页的内容这里都没有)
 */
public class EmptyFragment extends BaseFragment {

	@Override
	public View getLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.include_null_layout, container, false);
	}

	@Override
	public void initView() {
	}

	@Override
	public void addOnClick() {
	}
}
