/*
 * Holds the item list and builds one tag view per item on request; a null list counts as zero
 * items.
 */
package com.talrivel.view;

import android.view.View;

import java.util.List;

/**
 * TagFlowLayout的数据适配器：每条数据生成一个标签View
 */
public abstract class TagAdapter<T> {
	private List<T> datas;

	public TagAdapter(List<T> datas) {
		this.datas = datas;
	}

	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	public T getItem(int position) {
		return datas.get(position);
	}

	public abstract View getView(FlowLayout parent, int position, T t);
}
