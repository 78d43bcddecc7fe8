/*
 * Removes one download. Before the task runs, it flags the transfer as cancelled, marks the status
 * deleted and drops the downloader from the manager's list. It then deletes the download folder
 * tree.
 */
package com.calvelia.sdk;

import java.io.File;

final class DeleteTask extends Task {

    DeleteTask(Downloader downloader) {
        super(downloader);
    }

    @Override
    protected void onPreExecute() {
        downloader.isCancelled.set(true);
        downloader.downloadInfo.setStatus(7);
        DownloadManager.downloaders.remove(downloader);

        super.onPreExecute();
    }

    @Override
    void run() throws Exception {
        delete(new File(downloader.dir()));
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                delete(child);
            }
        }
        // Children go first because File.delete fails on a folder that is not empty; listFiles
        // gives null for a plain file, which ends the recursion.
        file.delete();
    }
}
