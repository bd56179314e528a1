/*
 * Mutable description of one media entry: album and display names, id, duration, size, MIME type,
 * a position index and a content Uri. The Uri is held as its string form, so setUri stores
 * toString() and getUri parses it again on each call, returning null for a null value or when
 * parsing throws. The index starts at 0.
 */
package com.quavetia.app.transfer.bo.trans;

import android.net.Uri;

public class MediaItem {
    private String albumName, displayName;
    private long id, duration, size;
    private int index = 0;
    private String mimeType;
    private String uri;
    /**
     * Decimal text of index, e.g. index 7 gives "7".
     */
    public final String getIndexText() {
        return String.valueOf(index);
    }

    public final String getAlbumName() {
        return albumName;
    }
    public final String getDisplayName() {
        return displayName;
    }
    public final long getDuration() {
        return duration;
    }
    public final long getId() {
        return id;
    }
    public final int getIndex() {
        return index;
    }
    public final String getMimeType() {
        return mimeType;
    }
    public final long getSize() {
        return size;
    }
    public final Uri getUri() {
        try {
            if (uri == null)
                return null;
            return Uri.parse(uri);
        } catch (Exception e) {
            return null;
        }
    }

    public final void setAlbumName(String value) {
        albumName = value;
    }
    public final void setDisplayName(String value) {
        displayName = value;
    }
    public final void setDuration(long value) {
        duration = value;
    }
    public final void setId(long value) {
        id = value;
    }
    public final void setIndex(int value) {
        index = value;
    }
    public final void setMimeType(String value) {
        mimeType = value;
    }
    public final void setSize(long value) {
        size = value;
    }
    public final void setUri(Uri value) {
        uri = value != null ? value.toString() : null;
    }
}
