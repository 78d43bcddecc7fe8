/*
 * Background service that downloads pending audio rows one at a time on a single worker thread,
 * and reports through broadcasts and a bound binder. onStartCommand starts the worker only when no
 * round is running. downloadAll rescans AudioDataSet for the first untried status-0 row, and
 * download streams that row to external storage while updating finalSum and total. The binder
 * reads the volatile fields title, finalSum, total and stop from other threads, and can set
 * cancelled, which the worker checks between rows and after every read.
 */
package com.talrivel.audio.database;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;

import com.talrivel.utils.Address;
import com.talrivel.utils.ParamsUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 旧版音频下载:依次下载 status 为 0 的记录(Address.IMAGE_NET + url),存到
 * Pictures/268audiodownload/<url 中 / 换成 _>。开始一条发 downloadAudio,完成发 audio_success(记录 status 1),
 * 失败发 ErreoAudio(erreo "error");取消时记录标为 "stop" 并结束本轮。
 */
public class AudioDownloadService extends Service {

    private final DownloadBinder2 binder = new DownloadBinder2();
    /**
     * Set through the binder. It is checked at each pass of downloadAll and after every buffer
     * read in download, so a cancel takes effect at the next chunk.
     */
    private volatile boolean cancelled;
    /**
     * True while no worker runs. It starts true so the first onStartCommand launches a round, and
     * downloadAll sets it back to true when the round ends.
     */
    private volatile boolean stop = true;
    /** 当前下载的文件名(url 中 / 换成 _),没有时为 "" */
    private volatile String title = "";
    /**
     * Bytes written so far for the current file. It is reset to 0 at the start of each row.
     */
    private volatile long finalSum;
    /**
     * Taken from Content-Length. getContentLengthLong gives -1 when the server omits the header,
     * and getNumber then shows 0.
     */
    private volatile long total;

    public class DownloadBinder2 extends Binder {
        public void setCancelled(boolean isCancelled) {
            cancelled = isCancelled;
        }

        public boolean isStop() {
            return stop;
        }

        public String getTitle() {
            return title;
        }

        /** 百分比文字 */
        public String getProgress() {
            return String.valueOf(getNumber());
        }

        /** 百分比 0-100 */
        public int getNumber() {
            // Multiplies before dividing, in long arithmetic, so precision is kept: 3,000,000 of
            // 12,000,000 bytes gives 25.
            return total > 0 ? (int) (finalSum * 100 / total) : 0;
        }

        public String getFinalSum_M() {
            return ParamsUtil.byteToM(finalSum);
        }

        public String getTotal_M() {
            return ParamsUtil.byteToM(total);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start while a round is running does nothing. The running round still reaches newly
        // added status-0 rows, because it rescans the table on each pass.
        if (stop) {
            stop = false;
            // Clears a cancel left over from an earlier round, so the new round is not stopped at
            // once.
            cancelled = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadAll();
                }
            }).start();
        }
        return START_NOT_STICKY;
    }

    /** 每条 status 0 的记录本轮只试一次 */
    private void downloadAll() {
        // Urls tried in this round. Without this list, a row that failed and stayed at status 0
        // would be picked again endlessly.
        List<String> tried = new ArrayList<>();
        while (!cancelled) {
            AudioDownloadInfo next = null;
            for (AudioDownloadInfo info : AudioDataSet.getDownloadInfos()) {
                if (info.getStatus() == 0 && !tried.contains(info.getUrl())) {
                    next = info;
                    break;
                }
            }
            if (next == null) {
                break;
            }
            tried.add(next.getUrl());
            download(next);
        }
        title = "";
        stop = true;
    }

    private void download(AudioDownloadInfo info) {
        title = info.getUrl().replace("/", "_");
        finalSum = 0;
        total = 0;
        // Clears an earlier "error" or "stop" and saves the row before the start broadcast, so
        // listeners that read the table see it as active.
        info.setErreo("");
        AudioDataSet.updateDownloadInfo(info);
        sendBroadcast(new Intent("downloadAudio"));
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(Address.IMAGE_NET + info.getUrl()).openConnection();
            // A non-200 reply is turned into an IOException so it takes the same failure path as a
            // network error.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            total = conn.getContentLengthLong();
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "268audiodownload");
            dir.mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(new File(dir, title));
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    // Returning here still runs the finally block and closes both streams. The
                    // partial file stays on disk, status stays 0, and no broadcast is sent.
                    if (cancelled) {
                        info.setErreo("stop");
                        AudioDataSet.updateDownloadInfo(info);
                        return;
                    }
                    out.write(buffer, 0, len);
                    finalSum += len;
                }
            } finally {
                out.close();
                in.close();
            }
            info.setStatus(1);
            info.setOverallprogress(String.valueOf(finalSum));
            AudioDataSet.updateDownloadInfo(info);
            sendBroadcast(new Intent("audio_success"));
        } catch (IOException e) {
            e.printStackTrace();
            info.setErreo("error");
            AudioDataSet.updateDownloadInfo(info);
            Intent intent = new Intent("ErreoAudio");
            intent.putExtra("erreo", "error");
            sendBroadcast(intent);
        }
    }
}
