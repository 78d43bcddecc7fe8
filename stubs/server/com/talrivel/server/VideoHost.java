// Stand-in for the video host: video info, .96ke playlists, keys and .ts segments, computed from videos.json.
package com.talrivel.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;

/**
 * Routes: /common/getVideoInfoByIndex?videoId=&index= and /video/&lt;videoId&gt;/&lt;file&gt; where file is
 * &lt;variant&gt;.96ke, &lt;variant&gt;.key or &lt;variant&gt;_&lt;n&gt;.ts; variant is low, high or audio, optionally
 * with _12x or _15x (played 1.2 / 1.5 times as fast, so shorter segments).
 */
public final class VideoHost {
    static final String DATA = "stubs/server/videos.json";
    static final String BASE = "http://video.example/video/";
    static final String[] CHANNELS = {"low", "high", "audio"};
    static final String[] SPEEDS = {"", "_12x", "_15x"};

    private static JSONObject videos;

    public static Response serve(String uri, Map<String, String> params) {
        if (uri.equals("/common/getVideoInfoByIndex")) {
            return info(params.get("videoId"), params.get("index"));
        }
        if (!uri.startsWith("/video/")) {
            return null;
        }
        String[] parts = uri.substring("/video/".length()).split("/");
        JSONObject video = parts.length == 2 ? videos().getJSONObject(parts[0]) : null;
        if (video == null) {
            return fail("视频不存在");
        }
        String file = parts[1];
        try {
            if (file.endsWith(".96ke") && isVariant(strip(file, ".96ke"))) {
                return NanoHTTPD.newFixedLengthResponse(Status.OK, "text/plain", playlist(parts[0], video, strip(file, ".96ke")));
            }
            if (file.endsWith(".key") && isVariant(strip(file, ".key"))) {
                return bytes("application/octet-stream", key(parts[0], strip(file, ".key")));
            }
            int cut = file.lastIndexOf('_');
            if (file.endsWith(".ts") && cut > 0 && isVariant(file.substring(0, cut))) {
                int index = Integer.parseInt(strip(file, ".ts").substring(cut + 1));
                if (index >= 0 && index < video.getIntValue("segments")) {
                    return bytes("video/MP2T", segment(parts[0], file.substring(0, cut), index));
                }
            }
        } catch (NumberFormatException e) {
            // falls through to not found
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return fail("文件不存在: " + file);
    }

    static Response info(String videoId, String index) {
        if (videoId == null || videos().getJSONObject(videoId) == null) {
            return fail("视频不存在: " + videoId);
        }
        JSONObject json = new JSONObject(true);
        json.put("success", true);
        json.put("videoId", videoId);
        json.put("index", index == null ? 1 : Integer.parseInt(index));
        for (String channel : CHANNELS) {
            for (String speed : SPEEDS) {
                json.put("96ke_" + channel + speed + "_url", BASE + videoId + "/" + channel + speed + ".96ke");
            }
        }
        return NanoHTTPD.newFixedLengthResponse(Status.OK, "application/json", json.toJSONString());
    }

    // First line the AES key in hex, then the HLS playlist of the variant's segments.
    static String playlist(String videoId, JSONObject video, String variant) throws Exception {
        double duration = video.getDoubleValue("duration") / speed(variant);
        StringBuilder m3u8 = new StringBuilder();
        for (byte b : key(videoId, variant)) {
            m3u8.append(String.format("%02x", b));
        }
        m3u8.append("\n#EXTM3U\n#EXT-X-VERSION:3\n");
        m3u8.append("#EXT-X-TARGETDURATION:").append((int) Math.ceil(duration)).append('\n');
        m3u8.append("#EXT-X-MEDIA-SEQUENCE:0\n");
        m3u8.append("#EXT-X-KEY:METHOD=AES-128,URI=\"").append(BASE).append(videoId).append('/').append(variant).append(".key\"\n");
        for (int i = 0; i < video.getIntValue("segments"); i++) {
            m3u8.append(String.format(Locale.US, "#EXTINF:%.3f,\n%s_%d.ts\n", duration, variant, i));
        }
        return m3u8.append("#EXT-X-ENDLIST\n").toString();
    }

    static byte[] key(String videoId, String variant) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest((videoId + "/" + variant).getBytes(StandardCharsets.UTF_8));
        return Arrays.copyOf(md5, 16);
    }

    // TS packets (sync byte 0x47) of seeded bytes, AES-128-CBC encrypted with the variant's key, IV = sequence number.
    static byte[] segment(String videoId, String variant, int index) throws Exception {
        int packets = variant.startsWith("high") ? 24 : variant.startsWith("low") ? 12 : 6;
        byte[] plain = new byte[packets * 188];
        new Random((videoId + "/" + variant + "/" + index).hashCode()).nextBytes(plain);
        for (int p = 0; p < plain.length; p += 188) {
            plain[p] = 0x47;
        }
        byte[] iv = new byte[16];
        iv[12] = (byte) (index >>> 24);
        iv[13] = (byte) (index >>> 16);
        iv[14] = (byte) (index >>> 8);
        iv[15] = (byte) index;
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(videoId, variant), "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(plain);
    }

    static double speed(String variant) {
        return variant.endsWith("_12x") ? 1.2 : variant.endsWith("_15x") ? 1.5 : 1.0;
    }

    static boolean isVariant(String variant) {
        for (String channel : CHANNELS) {
            for (String speed : SPEEDS) {
                if (variant.equals(channel + speed)) {
                    return true;
                }
            }
        }
        return false;
    }

    static String strip(String file, String suffix) {
        return file.substring(0, file.length() - suffix.length());
    }

    static Response bytes(String mime, byte[] data) {
        return NanoHTTPD.newFixedLengthResponse(Status.OK, mime, new ByteArrayInputStream(data), data.length);
    }

    static Response fail(String message) {
        JSONObject json = new JSONObject(true);
        json.put("success", false);
        json.put("message", message);
        return NanoHTTPD.newFixedLengthResponse(Status.NOT_FOUND, "application/json", json.toJSONString());
    }

    static synchronized JSONObject videos() {
        if (videos == null) {
            try {
                videos = JSON.parseObject(new String(Files.readAllBytes(new File(DATA).toPath()), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return videos;
    }
}
