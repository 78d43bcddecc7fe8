/*
 * Downloads each segment not yet marked done, in list order, from the playlist URL's folder. After
 * each segment it writes the file, fixes the byte counts and saves the downloader, so a later run
 * skips finished segments. When every segment is done it sets the status to complete. The cancel
 * flag set by the pause, stop and delete tasks is checked before each segment.
 */
package com.calvelia.sdk;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

final class DownloadTask extends Task {

    DownloadTask(Downloader downloader) {
        super(downloader);
    }

    @Override
    void run() throws Exception {
        switch (downloader.downloadInfo.getStatus()) {
            case 4:
            case 7:
                break;
            default:
                // Keeps everything up to and including the last '/', so segment names resolve
                // relative to the playlist.
                String baseUrl = downloader.url.substring(0, downloader.url.lastIndexOf('/') + 1);
                DefaultHttpClient httpClient = new DefaultHttpClient();

                for (Segment segment : downloader.segments) {
                    // Cancellation takes effect only between segments; a segment already in
                    // progress is finished first. The status is left for the cancelling task to
                    // set.
                    if (downloader.isCancelled.get()) {
                        return;
                    }

                    if (!segment.isDownloaded) {
                        HttpResponse httpResponse = httpClient.execute(new HttpGet(baseUrl + segment.name));
                        byte[] data = EntityUtils.toByteArray(httpResponse.getEntity());
                        // The body is read before the status check. A code other than 200 throws,
                        // so the segment stays not downloaded and no file is written.
                        if (httpResponse.getStatusLine().getStatusCode() != 200) {
                            throw new Exception(String.format("HTTP %d %s", httpResponse.getStatusLine().getStatusCode(), segment.name));
                        }

                        // The segment file takes the segment's name inside the download folder and
                        // replaces any earlier file of that name.
                        FileOutputStream out = new FileOutputStream(new File(downloader.dir(), segment.name));
                        try {
                            out.write(data);
                        } finally {
                            out.close();
                        }

                        // 大小未知的分段在下载后补上
                        downloader.downloadInfo.size += data.length - segment.size;
                        segment.size = data.length;
                        segment.isDownloaded = true;
                        downloader.downloadInfo.downloadSize += segment.size;

                        // Saving after every segment means a restart resumes from the first
                        // segment not marked downloaded.
                        downloader.save();
                        publishProgress();
                    }
                }

                // Reached only when the loop ran to the end without being cancelled or throwing.
                downloader.downloadInfo.setStatus(4);
                downloader.save();
                break;
        }
    }
}
