/*
 * Serializable record for one audio download row, read and written through AudioDataSet by
 * AudioDownloadService. The service picks rows whose status is 0, keeps track of which ones it has
 * tried by url, and writes status, erreo and overallprogress back after each attempt.
 */
package com.talrivel.audio.database;

import java.io.Serializable;

/**
 * 旧版音频下载记录(AudioDataSet 的一行)
 */
public class AudioDownloadInfo implements Serializable {
    /** 文件地址(相对 Address.IMAGE_NET),兼作记录的标识 */
    private String url;
    private String audioName;
    private int parentId;
    private String parentName;
    private String courseName;
    private String videoImageUrl;
    private String teacherName;
    private int playcount;
    /** 0 未完成, 1 已下载 */
    private int status;
    /** "" 正常, "error" 失败, "stop" 暂停 */
    private String erreo;
    /** 已下载的字节数 */
    private String overallprogress;

    /**
     * The service builds the local file name from this by replacing each '/' with '_', so
     * "a/b.mp3" is saved as "a_b.mp3".
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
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

    public int getStatus() {
        return status;
    }

    /**
     * The service sets 1 only after a full download. It only picks rows still at 0, so a finished
     * row is never downloaded again.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Reset to "" each time the service starts a row, so a row left at "stop" or "error" reads as
     * normal again once it is retried.
     */
    public String getErreo() {
        return erreo;
    }

    public void setErreo(String erreo) {
        this.erreo = erreo;
    }

    /**
     * Decimal text of a byte count. It is set only after a complete download, so a stopped or
     * failed row keeps its previous value.
     */
    public String getOverallprogress() {
        return overallprogress;
    }

    public void setOverallprogress(String overallprogress) {
        this.overallprogress = overallprogress;
    }
}
