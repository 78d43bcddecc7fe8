/*
 * setAdapter drops all current children and adds one view per adapter item in list order, each
 * built with this layout as its parent, so calling it again replaces the tags instead of adding to
 * them.
 */
package com.talrivel.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 标签流式布局：由TagAdapter生成全部标签并按行排列
 */
public class TagFlowLayout extends FlowLayout {
	public TagFlowLayout(Context context) {
		super(context);
	}

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 设置适配器，重新生成全部标签 */
	public <T> void setAdapter(TagAdapter<T> adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(this, i, adapter.getItem(i)));
		}
	}
}
