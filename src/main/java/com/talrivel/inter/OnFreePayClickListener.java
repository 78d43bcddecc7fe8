package com.talrivel.inter;

/**
 * 首页点击课程分类、搜索、更多时，跳转到课程列表的回调
 */
public interface OnFreePayClickListener {
	/**
	 * @param id 专业id，0为全部
	 * @param name 专业名称
	 * @param payfree 0全部，1免费课程，2高级课程
	 * @param keyWord 搜索关键字
	 * @param courseType 课程类型
	 */
	void clickFreePayItem(int id, String name, int payfree, String keyWord, int courseType);
}
