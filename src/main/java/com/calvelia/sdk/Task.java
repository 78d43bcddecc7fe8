/*
 * Base class for each step a Downloader queues, tying AsyncTask's lifecycle to the Downloader.
 * onPreExecute marks the task running and notifies the downloader. doInBackground calls run() off
 * the main thread, and on an exception sets status 5 and saves. onPostExecute clears the flag and
 * passes the result back so the downloader can advance or stop its queue. Subclasses override run,
 * which does nothing by default.
 */
package com.calvelia.sdk;

import android.os.AsyncTask;
import android.util.Log;

class Task extends AsyncTask<Void, Void, Exception> {
    /**
     * Downloader.execute reads this flag so the head of the queue is not started twice.
     */
    boolean isRunning = false;

    Downloader downloader;

    Task(Downloader downloader) {
        this.downloader = downloader;
    }

    @Override
    protected void onPreExecute() {
        isRunning = true;
        downloader.onPreExecute();
    }

    @Override
    protected Exception doInBackground(Void... params) {
        Exception e = null;

        try {
            run();
        } catch (Exception ex) {
            e = ex;
            ex.printStackTrace();
            downloader.downloadInfo.setStatus(5);
            downloader.save();
            Log.i("ceshi", ex + "---------------------Exception");
        }
        return e;
    }

    @Override
    protected void onPostExecute(Exception result) {
        isRunning = false;
        downloader.onPostExecute(result);
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        downloader.onProgressUpdate();
    }

    void run() throws Exception {

    }
}
