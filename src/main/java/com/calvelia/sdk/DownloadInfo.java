/*
 * Holds one download's id, name, total and downloaded byte counts, and status code. Code outside
 * the package can only read them.
 */
package com.calvelia.sdk;

public final class DownloadInfo {
    String id = null;
    String name = null;

    long size = 0;
    long downloadSize = 0;

    // 0 等待, 1 暂停, 3 下载中, 4 完成, 5 失败, 6 停止, 7 删除
    private int status = 0;

    public String getId() {
        return id;
    }

    public long getSize() {
        return size;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public int getStatus() {
        return status;
    }

    void setStatus(int status) {
        this.status = status;
    }

    // 重新开始时清掉上一次的停止记录, 回到等待
    void stopRecord() {
        status = 0;
    }
}
