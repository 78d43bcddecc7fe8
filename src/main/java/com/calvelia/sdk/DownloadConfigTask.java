/*
 * Prepares the segment list of a download that is neither complete nor deleted. It fetches the
 * playlist once into the download folder and parses the stored copy. When no segments exist yet,
 * it sends one HEAD request per playlist entry to record each segment and its size, then saves the
 * downloader.
 */
package com.calvelia.sdk;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

final class DownloadConfigTask extends Task {

    DownloadConfigTask(Downloader downloader) {
        super(downloader);
    }

    @Override
    void run() throws Exception {
        switch (downloader.downloadInfo.getStatus()) {
            case 4:
            case 7:
                break;
            default:
                // start is one past the last '/', so a URL ending in .../v/list.96ke gives the
                // local name list.96ke and the base .../v/ that segment names are appended to.
                int start = downloader.url.lastIndexOf('/') + 1;
                File file = new File(downloader.dir(), downloader.url.substring(start));

                // A local copy that already exists is reused without contacting the server.
                if (!file.exists()) {
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpResponse httpResponse = httpClient.execute(new HttpGet(downloader.url));
                    byte[] data = EntityUtils.toByteArray(httpResponse.getEntity());
                    // The parsed result is discarded. The call throws on a malformed key line, so
                    // such a response is never written to disk.
                    Configuration.parse(data);

                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        out.write(data);
                    } finally {
                        out.close();
                    }
                }

                Configuration configuration = Configuration.parse(file.getAbsolutePath());

                // Segments are built only once; when the list already holds entries, no HEAD
                // requests are sent.
                if (downloader.segments.size() == 0) {
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    for (String line : configuration.m3u8.toString().split("\n")) {
                        line = line.trim();
                        // Blank lines and '#' tag lines are skipped; every other line is taken as
                        // a segment file name relative to the playlist URL.
                        if (line.length() > 0 && !line.startsWith("#")) {
                            // 分段大小取自 Content-Length, 未知时为 0; 关闭连接, 以防服务器对 HEAD 也回内容
                            HttpHead httpHead = new HttpHead(downloader.url.substring(0, start) + line);
                            httpHead.setHeader("Connection", "close");
                            HttpResponse httpResponse = httpClient.execute(httpHead);
                            Header length = httpResponse.getFirstHeader("Content-Length");
                            downloader.addSegment(line, length == null ? 0 : Long.parseLong(length.getValue()), false);
                        }
                    }
                }

                downloader.save();
                break;
        }
    }
}
