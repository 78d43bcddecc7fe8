/*
 * Local HTTP server that feeds HLS playback to a player. A playlist request loads a Configuration,
 * either from a local .96ke file in file mode or from a remote .96ke in stream mode. Every key URI
 * in that playlist is rewritten to this server's /file.key. Later .key requests return the
 * configuration's key, and .ts requests are read from disk or proxied from baseUrl. The
 * configuration field is shared across requests, so key and file-mode segment requests depend on a
 * playlist having been served first. Unmatched requests and any exception fall back to NanoHTTPD's
 * default serve.
 */
package com.calvelia.sdk;

import android.annotation.SuppressLint;
import android.util.Base64;
import android.util.Log;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

final class HttpServer extends NanoHTTPD {
    final static int FILE_SERVER = 0;
    final static int STREAM_SERVER = 1;

    private Configuration configuration = null;

    private int type = FILE_SERVER;
    private String baseUrl = "";

    private String keyUrl = "";
    private byte[] key;
    private HashMap<String, String> tsUrl = new HashMap();

    HttpServer(int type, String baseUrl) {
        // Port 0 lets the system choose a free port, and getListeningPort reports which one was
        // picked.
        super(0);
        this.type = type;
        this.baseUrl = baseUrl;
    }

    @Override
    @Deprecated
    @SuppressLint("DefaultLocale")
    public Response serve(IHTTPSession session) {
        InputStream inputStream = null;
        Response respond = null;
        try {
            String url = session.getUri();
            Log.d("DEMO", String.format("HTTP %s", url));
            if (url.endsWith(".key")) {
                // The key comes from the last parsed configuration. Before any playlist has been
                // served, configuration is null, and the resulting exception falls back to the
                // default response.
                respond = newFixedLengthResponse(Status.OK, "application/octet-stream", new ByteArrayInputStream(configuration.key), configuration.key.length);
            } else if (url.endsWith(".ts")) {
                if (type == FILE_SERVER) {
                    // The uri starts with "/", so this concatenation gives dir plus "/name.ts".
                    // isInside rejects paths that resolve outside the directory, such as
                    // "/../x.ts", and those requests get the default response.
                    File file = new File(configuration.dir + url);
                    if (isInside(new File(configuration.dir + "/"), file)) {
                        respond = newFixedLengthResponse(Status.OK, "video/MP2T", new FileInputStream(file), file.length());
                    }
                } else {
                    // substring(1) removes the leading slash. preparePlay passes a baseUrl that
                    // ends in "/", so the two join cleanly.
                    HttpResponse response = new DefaultHttpClient().execute(new HttpGet(baseUrl + url.substring(1)));
                    // The remote stream and its content length are handed straight to the response
                    // rather than buffered.
                    respond = newFixedLengthResponse(Status.OK, "video/MP2T", response.getEntity().getContent(), response.getEntity().getContentLength());
                }
            } else if (url.endsWith(".96ke")) {
                if (type == STREAM_SERVER) {
                    HttpResponse response = new DefaultHttpClient().execute(new HttpGet(baseUrl + url.substring(1)));
                    configuration = Configuration.parse(EntityUtils.toByteArray(response.getEntity()));
                    String m3u8 = configuration.m3u8.toString().replaceAll("URI=\"[^\"]+\"", String.format("URI=\"http://localhost:%d/file.key\"", this.getListeningPort()));

                    respond = newFixedLengthResponse(Status.OK, "application/x-mpegURL", m3u8);
                }
            } else if (url.endsWith(".m3u8")) {
                if (type == FILE_SERVER) {
                    // This strips the leading "/" and the five characters of ".m3u8". What remains
                    // is the Base64 directory path built by MediaServer.prepareLocalFileAsync.
                    url = url.substring(1, url.length() - 5);
                    String dir = new String(Base64.decode(url, Base64.DEFAULT), "UTF-8");
                    // Only the first .96ke file that listFiles returns is used. If the directory
                    // is missing, listFiles returns null and the request falls back to the default
                    // response.
                    File[] files = new File(dir).listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            return pathname.getName().endsWith(".96ke");
                        }
                    });

                    if (files.length > 0) {
                        configuration = Configuration.parse(files[0].getAbsolutePath());
                        String m3u8 = configuration.m3u8.toString().replaceAll("URI=\"[^\"]+\"", String.format("URI=\"http://localhost:%d/file.key\"", this.getListeningPort()));

                        respond = newFixedLengthResponse(Status.OK, "application/x-mpegURL", m3u8);
                    }
                } else {
                    // The playlist name is mapped to the remote .96ke file next to it under
                    // baseUrl.
                    url = url.replaceAll(".m3u8", ".96ke");
                    HttpResponse response = new DefaultHttpClient().execute(new HttpGet(baseUrl + url.substring(1)));
                    configuration = Configuration.parse(EntityUtils.toByteArray(response.getEntity()));
                    String m3u8 = configuration.m3u8.toString().replaceAll("URI=\"[^\"]+\"", String.format("URI=\"http://localhost:%d/file.key\"", this.getListeningPort()));

                    respond = newFixedLengthResponse(Status.OK, "application/x-mpegURL", m3u8);
                }
            }
        } catch (Exception e) {
            Log.d("DEMO", String.format("HTTP ERROR %s", e.getMessage()));
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // A null response means no branch matched or a branch failed, so NanoHTTPD's own handling
        // answers.
        return respond == null ? super.serve(session) : respond;
    }

    private static boolean isInside(File base, File file) throws IOException {
        // Canonical paths resolve ".." and symbolic links. The appended separator stops a sibling
        // such as "dir2" from matching the base "dir".
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }
}
