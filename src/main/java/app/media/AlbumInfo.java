/*
 * Builds an album from a cursor row whose columns are named by the COLUMN_ constants, and passes
 * it between components as a Parcelable. writeToParcel and the Parcel constructor must keep the
 * same field order: id, cover, name, count.
 */
package app.media;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One album (media bucket) of the picker: its bucket id, name, cover and item count.
 */
public final class AlbumInfo implements Parcelable {

    public static final String ALL_ALBUMS_ID = String.valueOf(-1);

    public static final String COLUMN_BUCKET_ID = "bucket_id";
    public static final String COLUMN_BUCKET_NAME = "bucket_display_name";
    public static final String COLUMN_URI = "uri";
    public static final String COLUMN_COUNT = "count";

    public static final Creator<AlbumInfo> CREATOR = new Creator<AlbumInfo>() {
        @Override
        public AlbumInfo createFromParcel(Parcel source) {
            return new AlbumInfo(source);
        }

        @Override
        public AlbumInfo[] newArray(int size) {
            return new AlbumInfo[size];
        }
    };

    public final String id;
    public final Uri cover;
    public final String name;
    /**
     * Unlike the other fields it is not final, so the count can be changed after construction.
     */
    public long count;

    public AlbumInfo(String id, Uri cover, String name, long count) {
        this.id = id;
        this.cover = cover;
        this.name = name;
        this.count = count;
    }

    public AlbumInfo(Parcel source) {
        id = source.readString();
        cover = source.readParcelable(Uri.class.getClassLoader());
        name = source.readString();
        count = source.readLong();
    }

    public static AlbumInfo fromCursor(Cursor cursor) {
        // A null uri column becomes Uri.parse(""), so an album built from a cursor always has a
        // non-null cover. All four columns must be in the cursor's projection.
        String uri = cursor.getString(cursor.getColumnIndex(COLUMN_URI));
        return new AlbumInfo(
                cursor.getString(cursor.getColumnIndex(COLUMN_BUCKET_ID)),
                Uri.parse(uri != null ? uri : ""),
                cursor.getString(cursor.getColumnIndex(COLUMN_BUCKET_NAME)),
                cursor.getLong(cursor.getColumnIndex(COLUMN_COUNT)));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // The Uri is written as a Parcelable, which is why the Parcel constructor reads it back
        // with Uri's class loader.
        dest.writeParcelable(cover, 0);
        dest.writeString(name);
        dest.writeLong(count);
    }
}
