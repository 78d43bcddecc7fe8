package com.talrivel.inter;

import android.view.View;

/**
 * 顶部导航栏（AppTitleLayout）点击回调
 */
public interface OnAppTitleListener {
	/**
	 * 点击了导航栏上的输入框、搜索按钮或课程按钮
	 * @return true 表示已直接处理（搜索或收起弹出框），导航栏随后复位
	 */
	boolean clickAppTitle(View view);
}
