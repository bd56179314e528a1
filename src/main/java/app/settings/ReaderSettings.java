/*
 * Holds reader layout and display settings with defaults and sends them through a Parcel. The
 * Parcel constructor must read fields in exactly the order writeToParcel writes them: ints and
 * byte flags interleaved, the float ratio, and the nested ParcelableTag last. Reordering either
 * side shifts every later value.
 */
package app.settings;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public final class ReaderSettings implements Parcelable {
	public ReaderSettings(Parcel parcel) {
		columns = parcel.readInt();
		rows = parcel.readInt();
		hidden = parcel.readByte() != 0;
		maxLines = parcel.readInt();
		padding = parcel.readInt();
		ratio = parcel.readFloat();
		visible = parcel.readByte() != 0;
		animated = parcel.readByte() != 0;
		limit = parcel.readInt();
		pinned = parcel.readByte() != 0;
		// ParcelableTag's class loader lets the nested object be rebuilt; a null tag written by
		// writeParcelable reads back as null.
		tag = parcel.readParcelable(ParcelableTag.class.getClassLoader());
	}
	
	/**
	 * Keeps the field defaults below; the Parcel constructor overwrites every one of them.
	 */
	public ReaderSettings() {
	}
	
	public int columns = 1;
	public int rows = 1;
	public boolean hidden = false;
	public int maxLines = 3;
	public int padding = 0;
	public float ratio = 0.5f;
	
	public boolean visible = true, animated = true;
	public int limit = Integer.MAX_VALUE;
	
	public boolean pinned = false;
	
	public ParcelableTag tag;
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(@NonNull Parcel dest, int flags) {
		dest.writeInt(columns);
		dest.writeInt(rows);
		dest.writeByte((byte) (hidden ? 1 : 0));
		dest.writeInt(maxLines);
		dest.writeInt(padding);
		dest.writeFloat(ratio);
		dest.writeByte((byte) (visible ? 1 : 0));
		dest.writeByte((byte) (animated ? 1 : 0));
		dest.writeInt(limit);
		dest.writeByte((byte) (pinned ? 1 : 0));
		dest.writeParcelable(tag, flags);
	}
	
	public static final Creator<ReaderSettings> CREATOR =
			new Creator<ReaderSettings>() {
				@Override
				public ReaderSettings createFromParcel(Parcel in) {
					return new ReaderSettings(in);
				}
				
				@Override
				public ReaderSettings[] newArray(int size) {
					return new ReaderSettings[size];
				}
			};
}
