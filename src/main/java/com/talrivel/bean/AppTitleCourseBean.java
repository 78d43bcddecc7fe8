/*
 * Plain data holder with getters and setters and no logic. Unset subjectId and courseNum read as
 * 0, and an unset subjectName reads as null.
 */
package com.talrivel.bean;

/**
 * 导航栏弹出框的专业及课程数
 */
public class AppTitleCourseBean {
	private int subjectId;
	private String subjectName;
	private int courseNum;

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public int getCourseNum() {
		return courseNum;
	}

	public void setCourseNum(int courseNum) {
		this.courseNum = courseNum;
	}
}
