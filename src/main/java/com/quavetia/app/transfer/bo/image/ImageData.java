/*
 * Plain holder whose getters and setters carry one media item's fields. The uri is kept as a
 * string and turned into an android Uri only on request, and the video and GIF checks are worked
 * out from the stored MIME type on each call rather than stored.
 */
package com.quavetia.app.transfer.bo.image;

import android.net.Uri;

import app.settings.MediaTypes;

/**
 * One photo or video of a session message: the sender's content uri with its type, size and
 * duration, and the local path once it has been saved here. Carried as JSON.
 */
public class ImageData {

    private long id;
    private String mimeType;
    private String uri;
    private long size;
    private long duration;
    private String displayName;
    private String savePath;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Parses the stored string on every call, giving a new Uri each time; a null uri gives null
     * instead of an exception.
     */
    public Uri getContentUri() {
        return uri == null ? null : Uri.parse(uri);
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    /**
     * Both checks hand mimeType to MediaTypes, so their answers follow any later setMimeType call.
     */
    public boolean isVideo() {
        return MediaTypes.isVideo(mimeType);
    }

    public boolean isGif() {
        return MediaTypes.isGif(mimeType);
    }
}
