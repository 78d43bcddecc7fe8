/*
 * One playlist entry: its file name, its byte size (0 until known) and its download flag.
 */
package com.calvelia.sdk;

final class Segment {
    String name = null;
    long size = 0;
    boolean isDownloaded = false;
}
