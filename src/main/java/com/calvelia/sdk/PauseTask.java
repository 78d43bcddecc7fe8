/*
 * Halts a download. Before the task runs, it sets the cancel flag that DownloadTask checks between
 * segments. The run then records the status from status() unless the download is complete or
 * deleted.
 */
package com.calvelia.sdk;

class PauseTask extends Task {

    PauseTask(Downloader downloader) {
        super(downloader);
    }

    @Override
    protected void onPreExecute() {
        downloader.isCancelled.set(true);
        downloader.isRunning = false;

        super.onPreExecute();
    }

    @Override
    void run() throws Exception {
        switch (downloader.downloadInfo.getStatus()) {
            case 4:
            case 7:
                break;
            default:
                downloader.downloadInfo.setStatus(status());
                break;
        }

        // Saves even when the status was left unchanged.
        downloader.save();
    }

    /** 暂停后的状态 */
    int status() {
        return 1;
    }
}
