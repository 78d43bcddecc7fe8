/*
 * Runs the downloader's load step as a task.
 */
package com.calvelia.sdk;

final class LoadTask extends Task {

    LoadTask(Downloader downloader) {
        super(downloader);
    }

    @Override
    void run() throws Exception {
        downloader.load();
    }
}
