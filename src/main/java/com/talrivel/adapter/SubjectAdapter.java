/*
 * Reports zero rows, so a list using it stays empty and never asks for a view; getItem gives null
 * and getView returns the view it is given.
 */
package com.talrivel.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 课程页筛选列表的适配器；现在的课程页用标签（TagFlowLayout）显示筛选项，只保留了此类型的字段
 */
public class SubjectAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
