/*
 * Serializable holder for course-like records that fastjson fills from server JSON; each field has
 * only a plain getter and setter, so a field missing from the response keeps its Java default (0,
 * 0.0 or null). Different screens read different subsets: ConfirmOrderActivity reads name and
 * currentprice, InformationDetailsActivity reads title and content, and PlayHistoryFragment reads
 * courseId from each play-history entry.
 */
package com.talrivel.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 课程(也用于专业、讲师、公告、播放记录条目)
 */
public class EntityCourse implements Serializable {
	/**
	 * Instances are passed between screens as Intent serializable extras, so the fixed version
	 * keeps written and read objects compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String title;
	private String content;
	/**
	 * courseId is separate from id: a play-history entry passes courseId, not its own id, to the
	 * course detail screen.
	 */
	private int courseId;
	private int subjectId;
	private String subjectName;
	private String logo;
	private String appImage;
	private int isPay;
	/**
	 * The price ConfirmOrderActivity prints after the ￥ sign; sourceprice below is not read by any
	 * screen here.
	 */
	private double currentprice;
	private double sourceprice;
	private String context;
	private List<TeacherEntity> teacherList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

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

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getAppImage() {
		return appImage;
	}

	public void setAppImage(String appImage) {
		this.appImage = appImage;
	}

	public int getIsPay() {
		return isPay;
	}

	public void setIsPay(int isPay) {
		this.isPay = isPay;
	}

	public double getCurrentprice() {
		return currentprice;
	}

	public void setCurrentprice(double currentprice) {
		this.currentprice = currentprice;
	}

	public double getSourceprice() {
		return sourceprice;
	}

	public void setSourceprice(double sourceprice) {
		this.sourceprice = sourceprice;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public List<TeacherEntity> getTeacherList() {
		return teacherList;
	}

	public void setTeacherList(List<TeacherEntity> teacherList) {
		this.teacherList = teacherList;
	}
}
