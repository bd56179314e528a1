package com.quavetia.app.transfer.db.extra;

/**
 * Counts and byte totals of the photos and videos of a session message, kept as its JSON summary.
 */
public class ImageSummary {

    private int imgCount;
    private long imgBytes;
    private int videoCount;
    private long videoBytes;

    public int getImgCount() {
        return imgCount;
    }

    public void setImgCount(int imgCount) {
        this.imgCount = imgCount;
    }

    public long getImgBytes() {
        return imgBytes;
    }

    public void setImgBytes(long imgBytes) {
        this.imgBytes = imgBytes;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public long getVideoBytes() {
        return videoBytes;
    }

    public void setVideoBytes(long videoBytes) {
        this.videoBytes = videoBytes;
    }
}
