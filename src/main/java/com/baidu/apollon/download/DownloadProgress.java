/*
 * An immutable snapshot of a download: each value is set once in the constructor and only read
 * afterwards.
 */
package com.baidu.apollon.download;

/**
 * How far a download has got.
 */
public class DownloadProgress {

    private final long totalBytes;
    private final long downloadedBytes;
    private final float speed;

    /**
     * Nothing here checks that downloadedBytes is at most totalBytes or that speed is
     * non-negative.
     */
    public DownloadProgress(long totalBytes, long downloadedBytes, float speed) {
        this.totalBytes = totalBytes;
        this.downloadedBytes = downloadedBytes;
        this.speed = speed;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    /**
     * Bytes per second.
     */
    public float getSpeed() {
        return speed;
    }
}
