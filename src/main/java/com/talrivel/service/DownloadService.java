/*
 * Started and bound service that downloads one video at a time on a background thread and reports
 * progress through its binder. onStartCommand ignores new requests while a download runs;
 * otherwise it resets the shared counters and starts download. download looks up the stored
 * record, streams the file to its path while adding to finalSum, then saves progress 100 and
 * broadcasts completion. The volatile fields are written by the worker thread and read through
 * DownloadBinder on other threads.
 */
package com.talrivel.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.talrivel.database.DataSet;
import com.talrivel.entity.DownloadInfo;
import com.talrivel.utils.Address;
import com.talrivel.utils.ParamsUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 旧版视频下载:启动时带 "title"(视频id),把该记录的文件(Address.IMAGE_NET + url)下载到它的 filePath。
 * 开始时发 demo.service.downloading(title, status 1),失败时同一广播 status 0,完成时发 demo.service.downloaded。
 */
public class DownloadService extends Service {

    private final DownloadBinder binder = new DownloadBinder();
    /**
     * true means idle. It is set back to true on both success and failure, and that is what lets
     * the next request start.
     */
    private volatile boolean stop = true;
    private volatile String title;
    private volatile long finalSum;
    private volatile long total;

    public class DownloadBinder extends Binder {
        public boolean isStop() {
            return stop;
        }

        /** 百分比 0-100 */
        public int getProgress() {
            // For example, 5,242,880 of 10,485,760 bytes gives 50. total is 0 before the response
            // arrives and -1 when the server sends no length, so the check avoids division by zero
            // and negative results.
            return total > 0 ? (int) (finalSum * 100 / total) : 0;
        }

        /** x.xM/y.yM */
        public String getProgressText() {
            return ParamsUtil.byteToM(finalSum) + "M/" + ParamsUtil.byteToM(total) + "M";
        }

        public String getTitle() {
            return title;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String videoId = intent.getStringExtra("title");
        // 一次只下一个,正在下载时忽略
        if (stop) {
            stop = false;
            title = videoId;
            finalSum = 0;
            total = 0;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    download(videoId);
                }
            }).start();
        }
        // With START_NOT_STICKY the system does not restart the service after the process is
        // killed, so an interrupted download is not resumed.
        return START_NOT_STICKY;
    }

    private void download(String videoId) {
        sendStatus(videoId, 1);
        try {
            DownloadInfo info = DataSet.getDownloadInfo(videoId);
            HttpURLConnection conn = (HttpURLConnection) new URL(Address.IMAGE_NET + info.getUrl()).openConnection();
            // A non-200 status becomes an exception so it takes the same status-0 path as network
            // errors.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            total = conn.getContentLengthLong();
            File file = new File(info.getFilePath());
            file.getParentFile().mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    finalSum += len;
                }
            } finally {
                out.close();
                in.close();
            }
            // total is set to the bytes actually written, so the saved progress text matches the
            // file size even when the server sent no length.
            total = finalSum;
            info.setProgress(100);
            info.setProgressText(binder.getProgressText());
            DataSet.updateDownloadInfo(info, videoId);
            // stop is cleared before the completion broadcast so a receiver can start the next
            // download right away.
            stop = true;
            Intent intent = new Intent("demo.service.downloaded");
            intent.putExtra("title", videoId);
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
            stop = true;
            sendStatus(videoId, 0);
        }
    }

    private void sendStatus(String videoId, int status) {
        Intent intent = new Intent("demo.service.downloading");
        intent.putExtra("title", videoId);
        intent.putExtra("status", status);
        sendBroadcast(intent);
    }
}
