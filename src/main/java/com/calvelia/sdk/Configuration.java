/*
 * Parses a .96ke file. The key line is turned into 16 bytes, and every later line is kept in m3u8.
 * The path overload reads the whole file first and also records the folder the file sits in.
 */
package com.calvelia.sdk;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;

// .96ke: 第一行是 32 位十六进制的 AES 密钥, 其余是 HLS 播放列表
final class Configuration {
    byte[] key = null;
    StringBuilder m3u8 = new StringBuilder();
    String dir = null;

    static Configuration parse(String path) throws Exception {
        File file = new File(path);
        Configuration configuration = parse(Files.readAllBytes(file.toPath()));
        // dir is null when the path has no parent folder.
        configuration.dir = file.getParent();
        return configuration;
    }

    static Configuration parse(byte[] data) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(data), "UTF-8"));
        Configuration configuration = new Configuration();

        String hex = in.readLine().trim();

        configuration.key = new byte[16];
        for (int i = 0; i < 16; i++) {
            // Each pair of hex characters gives one byte; for example "ff" parses to 255 and casts
            // to (byte) -1. Characters after the 32nd are ignored, and a shorter or non-hex line
            // throws.
            configuration.key[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }

        String line;
        while ((line = in.readLine()) != null) {
            // readLine drops line endings, so each line gets '\n' back; input with "\r\n" endings
            // ends up joined with '\n' only.
            configuration.m3u8.append(line).append('\n');
        }

        return configuration;
    }
}
