/*
 * Static entry points a player uses to get something to play. It holds a single HttpServer, which
 * each start stops and replaces. For local files it starts a file server and returns a playlist
 * URL that carries the Base64 directory path. For network video it fetches video info on a
 * background thread, moving to the next index when switching. preparePlay turns a .96ke address
 * into a playlist URL on a local stream server.
 */
package com.calvelia.sdk;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Base64;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class MediaServer {
    /**
     * Starts at 1 and is only changed by a switch, which increments it. Math.max pulls it back to
     * at least 1 if the increment overflows.
     */
    private static int index = 1;
    private static HttpServer httpServer = null;

    static void startHttpServer(int type, String baseUrl) throws IOException {
        // Stopping the old server keeps only one running, so URLs handed out earlier point at a
        // port that is no longer served.
        if (httpServer != null) {
            httpServer.stop();
            httpServer = null;
        }

        httpServer = new HttpServer(type, baseUrl);
        httpServer.start();
    }

    @SuppressLint("DefaultLocale")
    public static synchronized void prepareLocalFileAsync(String localPath, int channel, int speed, OnPreparedListener onPreparedListener) {
        try {
            MediaServer.startHttpServer(HttpServer.FILE_SERVER, "");

            if (onPreparedListener != null) {
                // The encoded text is "path.channel.speed". This matches the directory layout
                // Downloader.dir() builds when localPath is the download directory joined with the
                // name. NO_WRAP keeps the Base64 on one line for the URL.
                onPreparedListener.onPrepared(String.format("http://localhost:%d/%s.m3u8", httpServer.getListeningPort(), Base64.encodeToString(String.format("%s.%d.%d", localPath, channel, speed).getBytes(), Base64.NO_WRAP)));
            }
        } catch (Exception e) {
            e.printStackTrace();

            if (onPreparedListener != null) {
                onPreparedListener.onError();
            }
        }
    }

    @SuppressLint("DefaultLocale")
    public static synchronized void prepareNetworkStreamAsync(String videoId, boolean isSwitch, OnPreparedListener onPreparedListener) {
        try {
            AsyncTask<Void, Void, JSONObject> asyncTask = new AsyncTask<Void, Void, JSONObject>() {

                @Override
                protected JSONObject doInBackground(Void... params) {
                    // This uses the same lock as the static synchronized methods, so the index
                    // update and request are serialised with the other prepare calls.
                    synchronized (MediaServer.class) {
                        JSONObject jsonObject = null;
                        try {
                            if (isSwitch) {
                                index++;
                                index = Math.max(index, 1);
                            }

                            DefaultHttpClient httpClient = new DefaultHttpClient();
                            HttpResponse httpResponse = httpClient.execute(new HttpGet(String.format("http://video.example/common/getVideoInfoByIndex?videoId=%s&index=%d", videoId, index)));
                            String httpResult = EntityUtils.toString(httpResponse.getEntity());

                            jsonObject = new JSONObject(httpResult);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any network or JSON failure becomes a null result, which
                            // onPostExecute reports as an error.
                            jsonObject = null;
                        }

                        return jsonObject;
                    }
                }

                @Override
                protected void onPostExecute(JSONObject result) {
                    if (onPreparedListener != null) {
                        // No answer, or one that is not JSON, is an error.
                        if (result == null) {
                            onPreparedListener.onError();
                        } else {
                            onPreparedListener.onPrepared(result);
                        }
                    }
                }
            };

            // Following AsyncTask's rules, the background work runs off the main thread and
            // onPostExecute calls the listener back on the main thread.
            asyncTask.execute();
        } catch (Exception e) {
            e.printStackTrace();

            if (onPreparedListener != null) {
                onPreparedListener.onError();
            }
        }
    }

    @SuppressLint("DefaultLocale")
    public static synchronized String preparePlay(String url) throws Exception {
        if (url.endsWith(".96ke")) {
            int start = url.lastIndexOf('/') + 1;
            MediaServer.startHttpServer(HttpServer.STREAM_SERVER, url.substring(0, start));
            url = url.replaceAll("\\.96ke$", ".m3u8");
            url = String.format("http://localhost:%d/%s", httpServer.getListeningPort(), url.substring(start));
        }

        return url;
    }

    public interface OnPreparedListener {
        void onPrepared(String url);

        void onPrepared(JSONObject response);

        void onError();
    }
}
