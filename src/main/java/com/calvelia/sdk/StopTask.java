package com.calvelia.sdk;

/** Cancels like PauseTask, but leaves the download stopped. */
final class StopTask extends PauseTask {

    StopTask(Downloader downloader) {
        super(downloader);
    }

    @Override
    int status() {
        return 6;
    }
}
