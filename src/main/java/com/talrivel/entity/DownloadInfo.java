/*
 * Plain record for one DataSet row. DataSet.query sets every field from its columns, and
 * updateDownloadInfo writes back every field except videoId, matching rows by the videoId passed
 * to it. Unlike the other download records it is not Serializable, so it cannot be placed in a
 * Bundle with putSerializable.
 */
package com.talrivel.entity;

/**
 * 旧版视频下载记录(DataSet 的一行)
 */
public class DownloadInfo {
    private int videoId;
    private String videoName;
    private String parentName;
    private String courseName;
    private String courseImageUrl;
    /** 文件地址(相对 Address.IMAGE_NET) */
    private String url;
    /** 本地保存路径 */
    private String filePath;
    /**
     * The column defaults to 0, which applies when a row is inserted without this value.
     */
    private int progress;
    /** x.xM/y.yM */
    private String progressText;

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseImageUrl() {
        return courseImageUrl;
    }

    public void setCourseImageUrl(String courseImageUrl) {
        this.courseImageUrl = courseImageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * The column defaults to the empty string, so a row inserted without this value reads ""
     * rather than null.
     */
    public String getProgressText() {
        return progressText;
    }

    public void setProgressText(String progressText) {
        this.progressText = progressText;
    }
}
