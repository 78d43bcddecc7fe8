package com.calvelia.sdk;

final class StopTask extends Task {

    StopTask(Downloader downloader) {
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
                downloader.downloadInfo.setStatus(6);
                break;
        }

        downloader.save();
    }
}
