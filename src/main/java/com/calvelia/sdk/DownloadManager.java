/*
 * Keeps one static list of downloaders and routes public calls to them by id. init scans the
 * download folder once and loads a downloader for each folder whose name parses as an id. start,
 * stop and delete look up an id; start creates and registers a downloader when none exists. The
 * listener set here is passed to existing downloaders and to every downloader created later.
 */
package com.calvelia.sdk;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class DownloadManager {
    /**
     * Set by the first init call and never cleared; later init calls skip the scan.
     */
    static String downloadDir = null;
    /**
     * Shared by every static method here; DeleteTask also removes entries from it.
     */
    static List<Downloader> downloaders = new ArrayList<>();

    private static OnDownloadStatusChangedListener onDownloadStatusChangedListener = null;

    // 第一次调用确定下载目录并载入其中每个下载文件夹 (名字即 id: name.channel.speed)
    public static synchronized void init(String dir, OnDownloaderInitCompleteListener onDownloaderInitCompleteListener) {
        if (downloadDir == null) {
            try {
                downloadDir = dir;
                // listFiles gives null when the path is missing or not a folder; the scan then
                // adds nothing and completion is still reported.
                File[] files = new File(dir).listFiles();
                if (files != null) {
                    for (File file : files) {
                        // Plain files are skipped, and so are folders whose names create rejects.
                        Downloader downloader = file.isDirectory() ? create(file.getName()) : null;
                        if (downloader != null) {
                            downloader.load();
                            downloaders.add(downloader);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (onDownloaderInitCompleteListener != null) {
                    onDownloaderInitCompleteListener.onError(e);
                }
                // Downloaders loaded before the exception stay in the list; downloadDir is already
                // set, so a later init skips the scan.
                return;
            }
        }

        // Also reached on every call after the first, so callers always get one callback.
        if (onDownloaderInitCompleteListener != null) {
            onDownloaderInitCompleteListener.onComplete();
        }
    }

    public static List<DownloadInfo> listDownloadInfo() {
        List<DownloadInfo> list = new ArrayList<>();
        for (Downloader downloader : downloaders) {
            // The list is new, but it holds the downloaders' own DownloadInfo objects, so later
            // status changes show in them.
            list.add(downloader.downloadInfo);
        }
        return list;
    }

    public static void start(String id) {
        Downloader downloader = find(id);
        if (downloader == null) {
            // An id that does not parse gives null, and nothing is started.
            downloader = create(id);
            if (downloader == null) {
                return;
            }
            downloaders.add(downloader);
        }
        downloader.start();
    }

    public static void stop(String id) {
        Downloader downloader = find(id);
        if (downloader != null) {
            downloader.stop();
        }
    }

    public static void delete(String id) {
        Downloader downloader = find(id);
        if (downloader != null) {
            downloader.delete();
        }
    }

    public static void pauseAll() {
        // Loops over a copy so that changes to the shared list cannot disturb the loop.
        for (Downloader downloader : new ArrayList<>(downloaders)) {
            downloader.pause();
        }
    }

    public static void setOnDownloadStatusChangedListener(OnDownloadStatusChangedListener listener) {
        // The stored listener is handed to downloaders that create builds later.
        onDownloadStatusChangedListener = listener;
        for (Downloader downloader : downloaders) {
            downloader.onDownloadStatusChangedListener = listener;
        }
    }

    private static Downloader find(String id) {
        for (Downloader downloader : downloaders) {
            // The first downloader whose id matches is returned.
            if (downloader.downloadInfo.id.equals(id)) {
                return downloader;
            }
        }
        return null;
    }

    // id: name.channel.speed
    private static Downloader create(String id) {
        // Example "lesson.2.1": speedDot is 8 and channelDot is 6, giving name "lesson", channel 2
        // and speed 1. A name may contain dots: "a.b.2.1" gives name "a.b".
        int speedDot = id.lastIndexOf('.');
        int channelDot = speedDot > 0 ? id.lastIndexOf('.', speedDot - 1) : -1;
        // Fewer than two dots, or a channel dot at index 0 (empty name), gives null.
        if (channelDot <= 0) {
            return null;
        }
        try {
            int channel = Integer.parseInt(id.substring(channelDot + 1, speedDot));
            int speed = Integer.parseInt(id.substring(speedDot + 1));
            return new Downloader(id.substring(0, channelDot), channel, speed, onDownloadStatusChangedListener);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public interface OnDownloadStatusChangedListener {
        void onDownloadStatusChanged(DownloadInfo downloadInfo);
    }

    public interface OnDownloaderInitCompleteListener {
        void onComplete();

        void onError(Exception e);
    }
}
