/*
 * Serializable holder pairing an image address with a course id. The fixed serialVersionUID keeps
 * the serialized form compatible as long as the fields stay the same.
 */
package com.talrivel.entity;

import java.io.Serializable;

/**
 * 轮播图/广告位
 */
public class BannerEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String imagesUrl;
	private int courseId;

	public String getImagesUrl() {
		return imagesUrl;
	}

	public void setImagesUrl(String imagesUrl) {
		this.imagesUrl = imagesUrl;
	}

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}
}
