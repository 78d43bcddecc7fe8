/*
 * Serializable record for one OwnDataSet row, with plain getters and setters. OwnDataSet fills
 * every field from its columns. Downloading268Adapter pairs each record with the SDK entry at the
 * same position and uses url to update the table.
 */
package com.talrivel.course96k.database;

import java.io.Serializable;

/**
 * 268 下载记录(OwnDataSet 的一行);url 与 SDK 的下载 id 相同
 */
public class OwnDownloadInfo implements Serializable {
	private String videoId;
	private String name;
	private String url;
	/** "96K" 为音频,其它为视频 */
	private String fileType;
	/** "0" 下载中, "2" 已完成 */
	private String status;
	private String videoImageUrl;
	private String teacherName;
	private int playcount;

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Downloading268Adapter sets "2" here in memory before writing the same value to the table
	 * through OwnDataSet.updateStatus.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public String getVideoImageUrl() {
		return videoImageUrl;
	}

	public void setVideoImageUrl(String videoImageUrl) {
		this.videoImageUrl = videoImageUrl;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public int getPlaycount() {
		return playcount;
	}

	public void setPlaycount(int playcount) {
		this.playcount = playcount;
	}
}
