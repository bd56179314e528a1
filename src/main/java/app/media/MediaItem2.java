/*
 * Immutable description of one MediaStore entry that can be passed between Android components in a
 * Parcel. Items come either from a query row through fromCursor or from the constructors directly.
 * fromCursor reads six columns and falls back to 0 or null for any that is missing or unreadable.
 * The six-argument constructor derives the content URI from the MIME type, while the
 * seven-argument one takes a URI as given. Equality and hashing cover the id, MIME type, URI, size
 * and duration, but not the display or bucket name.
 */
package app.media;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import app.settings.MediaTypes;

public final class MediaItem2 implements Parcelable {

    /**
     * Required by the Parcelable contract. It rebuilds items through the Parcel constructor, so
     * both sides rely on the same field order.
     */
    public static final Creator<MediaItem2> CREATOR = new Creator<MediaItem2>() {
        @Override
        public MediaItem2 createFromParcel(Parcel source) {
            return new MediaItem2(source);
        }

        @Override
        public MediaItem2[] newArray(int size) {
            return new MediaItem2[size];
        }
    };

    public final long mediaId;
    public final String mimeType;
    public final Uri uri;
    public final long size;
    public final long duration;
    public final String displayName;
    public final String bucketName;

    public MediaItem2(long mediaId, String mimeType, long size, long duration, String displayName, String bucketName) {
        this.mediaId = mediaId;
        this.mimeType = mimeType;
        this.bucketName = bucketName;
        this.displayName = displayName;
        // The base collection is picked by MIME type: images and video use their own external
        // tables, and anything else falls back to the generic external files table.
        Uri contentUri;
        if (MediaTypes.isImage(mimeType)) {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (MediaTypes.isVideo(mimeType)) {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else {
            contentUri = MediaStore.Files.getContentUri("external");
        }
        // Appends the row id as the last path segment; for example, id 42 of an image gives the
        // images table URI ending in /42.
        this.uri = ContentUris.withAppendedId(contentUri, mediaId);
        this.size = size;
        this.duration = duration;
    }

    /**
     * Takes the URI as supplied, so it need not agree with mimeType or mediaId.
     */
    public MediaItem2(long mediaId, String mimeType, Uri uri, long size,
                      long duration, String displayName, String bucketName) {
        this.mediaId = mediaId;
        this.mimeType = mimeType;
        this.uri = uri;
        this.size = size;
        this.duration = duration;
        this.displayName = displayName;
        this.bucketName = bucketName;
    }

    /**
     * Reads the cursor's current row without moving it. getColumnIndex returns -1 for a column
     * absent from the projection, and each read is also wrapped in a catch, so a missing or
     * failing column keeps its default: 0 for numbers and null for strings. The item is then built
     * by the six-argument constructor, so its URI comes from the id and MIME type read here.
     */
    public static MediaItem2 fromCursor(Cursor cursor) {
        int columnIndex = cursor.getColumnIndex(BaseColumns._ID);
        long mediaId = 0L;
        if (columnIndex >= 0) {
            try {
                mediaId = cursor.getLong(columnIndex);
            } catch (Exception ignored) {
            }
        }

        columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);
        String mimeType = null;
        if (columnIndex >= 0) {
            try {
                mimeType = cursor.getString(columnIndex);
            } catch (Exception ignored) {
            }
        }

        columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
        long size = 0L;
        if (columnIndex >= 0) {
            try {
                size = cursor.getLong(columnIndex);
            } catch (Exception ignored) {
            }
        }

        columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DURATION);
        long duration = 0L;
        if (columnIndex >= 0) {
            try {
                duration = cursor.getLong(columnIndex);
            } catch (Exception ignored) {
            }
        }

        columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
        String displayName = null;
        if (columnIndex >= 0) {
            try {
                displayName = cursor.getString(columnIndex);
            } catch (Exception ignored) {
            }
        }

        columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME);
        String bucket = null;
        if (columnIndex >= 0) {
            try {
                bucket = cursor.getString(columnIndex);
            } catch (Exception ignored) {
            }
        }

        return new MediaItem2(
                mediaId, mimeType, size, duration, displayName, bucket);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MediaItem2)) {
            return false;
        }
        MediaItem2 other = (MediaItem2) o;
        // Two null MIME types, or two null URIs, count as equal. displayName and bucketName are
        // not compared, so items that differ only in those names are equal.
        return mediaId == other.mediaId &&
                ((mimeType != null && mimeType.equals(other.mimeType))
                        || (mimeType == null && other.mimeType == null))
                && ((uri != null && uri.equals(other.uri))
                || (uri == null && other.uri == null))
                && size == other.size
                && duration == other.duration;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier fold over the same fields that equals compares; for
        // example, mediaId 5 starts hash at 36. A null MIME type is skipped rather than adding a
        // term.
        int hash = 31 + Long.valueOf(mediaId).hashCode();
        if (mimeType != null) {
            hash = 31 * hash + mimeType.hashCode();
        }
        hash = 31 * hash + uri.hashCode();
        hash = 31 * hash + Long.valueOf(size).hashCode();
        hash = 31 * hash + Long.valueOf(duration).hashCode();
        return hash;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor exactly;
        // reordering either side shifts every later field.
        dest.writeLong(mediaId);
        dest.writeString(mimeType);
        dest.writeParcelable(uri, 0);
        dest.writeLong(size);
        dest.writeLong(duration);
        dest.writeString(displayName);
        dest.writeString(bucketName);
    }

    public MediaItem2(Parcel src) {
        mediaId = src.readLong();
        mimeType = src.readString();
        // Uri's own class loader is passed so the parcelled Uri can be resolved when it is read
        // back.
        uri = (Uri) src.readParcelable(Uri.class.getClassLoader());
        size = src.readLong();
        duration = src.readLong();
        displayName = src.readString();
        bucketName = src.readString();
    }

}
