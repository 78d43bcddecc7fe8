/*
 * Keeps the state of one download (its url, segment list and DownloadInfo) and moves it through a
 * queue of Task objects that run one at a time. push appends a task and execute starts the head of
 * the queue if it is not already running. Each task reports back through onPreExecute and
 * onPostExecute. On success the finished head is dropped and the next task starts; on an exception
 * the queue is emptied and status 5 is set. Each of these callbacks passes the DownloadInfo to the
 * optional listener, and load and save keep progress in a text file inside the download's own
 * directory.
 */
package com.calvelia.sdk;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

final class Downloader {
    String url = null;

    int channel = 1;
    int speed = 10;

    AtomicBoolean isCancelled = new AtomicBoolean(false);
    boolean isRunning = false;

    List<Task> tasks = new ArrayList<>();
    List<Segment> segments = new ArrayList<>();

    DownloadInfo downloadInfo = new DownloadInfo();

    DownloadManager.OnDownloadStatusChangedListener onDownloadStatusChangedListener = null;

    Downloader(String name, int channel, int speed, DownloadManager.OnDownloadStatusChangedListener onDownloadStatusChangedListener) {

        // The id joins name, channel and speed, for example "abc.1.10". dir() is built from this
        // id, so the same name with a different channel or speed gets a separate directory and
        // database.
        downloadInfo.id = String.format("%s.%d.%d", name, channel, speed);
        downloadInfo.name = name;
        this.channel = channel;
        this.speed = speed;
        this.onDownloadStatusChangedListener = onDownloadStatusChangedListener;

        // The listener hears about the new info once, right at construction, before any task runs.
        if (this.onDownloadStatusChangedListener != null) {
            this.onDownloadStatusChangedListener.onDownloadStatusChanged(downloadInfo);
        }
    }

    void start() {
        // Statuses 4 and 7 make start do nothing, and resume falls through to here as well.
        switch (downloadInfo.getStatus()) {
            case 4:
            case 7:
                break;
            default:
                // The flag is set here before the chain is queued, so a second start during a run
                // only re-notifies the listener instead of queuing the four tasks again.
                if (isRunning == false) {
                    isRunning = true;
                    isCancelled.set(false);
                    downloadInfo.stopRecord();

                    // Only LoadTask starts now. GetUrlTask, DownloadConfigTask and DownloadTask
                    // start in this order as each earlier one finishes through onPostExecute.
                    push(new LoadTask(this));
                    push(new GetUrlTask(this));
                    push(new DownloadConfigTask(this));
                    push(new DownloadTask(this));


                } else {
                    if (onDownloadStatusChangedListener != null) {
                        onDownloadStatusChangedListener.onDownloadStatusChanged(downloadInfo);
                    }
                }
                break;
        }
    }

    void resume() {
        switch (downloadInfo.getStatus()) {
            case 6:
                break;
            default:
                start();
                break;
        }
    }

    void stop() {
        if (isRunning == true) {
            // Clearing the queue makes the stop task the new head, so execute starts it at once.
            // The task already in flight is not cancelled by this call.
            tasks.clear();
            push(new StopTask(this));
        }
    }

    void pause() {
        if (isRunning == true) {
            tasks.clear();
            push(new PauseTask(this));
        }
    }

    void delete() {
        // When the download is running, DeleteTask is queued behind StopTask. Otherwise the queue
        // may be empty, and the delete task becomes the head and starts immediately.
        stop();
        push(new DeleteTask(this));
    }

    void push(Task task) {
        tasks.add(task);
        execute();
    }

    void execute() {
        // Only the head ever runs. While it is running, push only queues, and the next task starts
        // from onPostExecute.
        if (tasks.size() > 0 && tasks.get(0).isRunning == false) {
            tasks.get(0).execute();
        }
    }

    void onPreExecute() {
        if (onDownloadStatusChangedListener != null) {
            onDownloadStatusChangedListener.onDownloadStatusChanged(downloadInfo);
        }
    }

    /**
     * Task.doInBackground has already set status 5 and saved by this point. Here the remaining
     * queue is dropped, so none of the later steps run.
     */
    void onPostExecute(Exception e) {
        if (e != null) {
            tasks.clear();
            downloadInfo.setStatus(5);
        } else {
            if (tasks.size() > 0) {
                tasks.remove(0);
            }

            execute();
        }

        if (onDownloadStatusChangedListener != null) {
            onDownloadStatusChangedListener.onDownloadStatusChanged(downloadInfo);
        }
    }

    void onProgressUpdate() {
        if (onDownloadStatusChangedListener != null) {
            onDownloadStatusChangedListener.onDownloadStatusChanged(downloadInfo);
        }
    }

    void addSegment(String name, long size, boolean isDownloaded) {
        // The first segment resets the totals, so a reload in load() recomputes them instead of
        // adding to stale values.
        if (segments.size() == 0) {
            downloadInfo.downloadSize = 0;
            downloadInfo.size = 0;
        }

        Segment segment = new Segment();
        segment.name = name;
        segment.size = size;
        segment.isDownloaded = isDownloaded;

        // size sums all segments, while downloadSize sums only the finished ones. For example,
        // segments of 100 (done) and 50 (not done) give size 150 and downloadSize 100.
        downloadInfo.size += segment.size;
        downloadInfo.downloadSize += segment.isDownloaded ? segment.size : 0;

        segments.add(segment);
    }

    String database() {
        return String.format("%s/db", dir());
    }

    String dir() {
        return String.format("%s/%s", DownloadManager.downloadDir, downloadInfo.id);
    }

    // Database layout: url, status, then three lines per segment (name, size, downloaded flag)
    void load() throws Exception {
        BufferedReader in = null;

        try {
            // A missing database file gets its directory and an empty file created, and the
            // downloader's state is left as it was.
            File dbFile = new File(database());
            if (dbFile.exists()) {
                in = new BufferedReader(new InputStreamReader(new FileInputStream(dbFile)));

                url = in.readLine();
                String status = in.readLine();

                // A file with fewer than two lines changes nothing. Otherwise the stored status
                // replaces the current one and the segment list is rebuilt from scratch.
                if (url != null && status != null) {
                    downloadInfo.setStatus(Integer.parseInt(status));
                    this.segments.clear();

                    while (true) {
                        String name = in.readLine();
                        String size = in.readLine();
                        String isDownloaded = in.readLine();

                        if (name != null && size != null && isDownloaded != null) {
                            // The size is parsed as an int, so a value outside the int range
                            // throws NumberFormatException. Any flag greater than 0 counts as
                            // downloaded.
                            addSegment(name, Integer.parseInt(size), Integer.parseInt(isDownloaded) > 0);
                        } else if (name != null || size != null || isDownloaded != null) {
                            throw new Exception();
                        } else {
                            break;
                        }
                    }
                }
            } else {
                new File(dir()).mkdirs();
                dbFile.createNewFile();
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void save() {
        FileOutputStream out = null;
        try {

            // The content is written only when url is known. With a null url an empty string is
            // written, which truncates the database file.
            StringBuilder stringBuilder = new StringBuilder();
            if (url != null) {
                stringBuilder.append(String.format("%s\n", url));
                stringBuilder.append(String.format("%d\n", downloadInfo.getStatus()));

                for (Segment segment : segments) {
                    stringBuilder.append(String.format("%s\n", segment.name));
                    stringBuilder.append(String.format("%d\n", segment.size));
                    stringBuilder.append(String.format("%d\n", segment.isDownloaded ? 1 : 0));
                }
            }

            out = new FileOutputStream(database(), false);
            out.write(stringBuilder.toString().getBytes());
        } catch (Exception e) {
            // Write errors are printed and not rethrown, so callers such as Task.doInBackground
            // continue after a failed save.
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
