/*
 * Second step in the Downloader chain: it finds the stream address for the download. It asks the
 * video info service about the download's name at index 1 and picks one JSON field based on
 * channel and speed. The request is skipped when the status is 4 or 7, or when a url is already
 * set, for example one restored by load(). Any network or JSON failure propagates to
 * Task.doInBackground, which marks the download with status 5.
 */
package com.calvelia.sdk;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

final class GetUrlTask extends Task {

    GetUrlTask(Downloader downloader) {
        super(downloader);
    }

    @Override
    protected void onPreExecute() {
        // The status becomes 3 before the listener is notified, except that 4 and 7 are left
        // unchanged.
        switch (downloader.downloadInfo.getStatus()) {
            case 4:
            case 7:
                break;
            default:
                downloader.downloadInfo.setStatus(3);
                break;
        }

        super.onPreExecute();
    }

    @Override
    void run() throws Exception {
        switch (downloader.downloadInfo.getStatus()) {
            case 4:
            case 7:
                break;
            default:
                // A url restored from the database skips the request, so a resumed download reuses
                // the address it stored earlier.
                if (downloader.url == null || downloader.url.length() == 0) {
                    // The download's name is used as the videoId as it is, and the index is always
                    // 1 here.
                    String url = String.format("http://video.example/common/getVideoInfoByIndex?videoId=%s&index=1", downloader.downloadInfo.name);
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpResponse httpResponse = httpClient.execute(new HttpGet(url));

                    // A body that is not JSON makes the JSONObject constructor throw, and the task
                    // fails.
                    String httpResult = EntityUtils.toString(httpResponse.getEntity());
                    JSONObject response = new JSONObject(httpResult);

                    // Channel 2 picks the "high" fields, 3 picks "audio", and any other value
                    // picks "low". Speed 12 or 15 selects the matching 12x or 15x field, and any
                    // other speed selects the plain one. For example, channel 3 with speed 15
                    // reads "96ke_audio_15x_url", and channel 1 with speed 10 reads
                    // "96ke_low_url". getString throws when the field is absent.
                    switch (downloader.channel) {
                        case 2: {
                            switch (downloader.speed) {
                                case 12:
                                    downloader.url = response.getString("96ke_high_12x_url");
                                    break;
                                case 15:
                                    downloader.url = response.getString("96ke_high_15x_url");
                                    break;
                                default:
                                    downloader.url = response.getString("96ke_high_url");
                                    break;
                            }
                            break;
                        }
                        case 3: {
                            switch (downloader.speed) {
                                case 12:
                                    downloader.url = response.getString("96ke_audio_12x_url");
                                    break;
                                case 15:
                                    downloader.url = response.getString("96ke_audio_15x_url");
                                    break;
                                default:
                                    downloader.url = response.getString("96ke_audio_url");
                                    break;
                            }
                            break;
                        }
                        default: {
                            switch (downloader.speed) {
                                case 12:
                                    downloader.url = response.getString("96ke_low_12x_url");
                                    break;
                                case 15:
                                    downloader.url = response.getString("96ke_low_15x_url");
                                    break;
                                default:
                                    downloader.url = response.getString("96ke_low_url");
                                    break;
                            }
                            break;
                        }
                    }
                }
                break;
        }
    }
}
