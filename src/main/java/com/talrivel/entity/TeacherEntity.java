/*
 * Serializable lecturer record with id, name and picture path, held in EntityCourse.teacherList;
 * it must stay Serializable because courses are passed as Intent extras.
 */
package com.talrivel.entity;

import java.io.Serializable;

/**
 * 讲师
 */
public class TeacherEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String picPath;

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

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}
}
