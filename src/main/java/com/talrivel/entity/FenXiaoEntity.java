/*
 * Outer envelope for distribution endpoints: a success flag and message, with the payload under
 * dataMap instead of entity, which is how it differs from PublicEntity.
 */
package com.talrivel.entity;

import java.io.Serializable;

/**
 * 分销接口返回的外层对象
 */
public class FenXiaoEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean success;
	private String message;
	private EntityPublic dataMap;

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

	public EntityPublic getDataMap() {
		return dataMap;
	}

	public void setDataMap(EntityPublic dataMap) {
		this.dataMap = dataMap;
	}
}
