/*
 * Serializable wrapper for a server reply: a success flag, a message and a list of EntityCourse
 * items. entity stays null unless it is set, so callers should check it before iterating.
 */
package com.talrivel.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的外层对象(entity 为列表)
 */
public class CourseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean success;
	private String message;
	private List<EntityCourse> entity;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<EntityCourse> getEntity() {
		return entity;
	}

	public void setEntity(List<EntityCourse> entity) {
		this.entity = entity;
	}
}
