/*
 * Carries an enabled flag, a title and a summary through a Parcel. The constructor reads the
 * fields in the order writeToParcel writes them: flag as one byte, then title, then summary. A
 * change on one side must be mirrored on the other. CREATOR lets Parcel rebuild instances, as
 * ReaderSettings does with readParcelable.
 */
package app.settings;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public final class ParcelableTag implements Parcelable {
	
	public ParcelableTag(Parcel parcel) {
		// Any non-zero byte reads as true, matching the 1 or 0 written below.
		enabled = parcel.readByte() != 0;
		title = parcel.readString();
		summary = parcel.readString();
	}
	
	public final boolean enabled;
	public final String title;
	public final String summary;
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(@NonNull Parcel dest, int flags) {
		dest.writeByte((byte) (enabled ? 1 : 0));
		dest.writeString(title);
		dest.writeString(summary);
	}
	
	public static final Parcelable.Creator<ParcelableTag> CREATOR =
			new Parcelable.Creator<ParcelableTag>() {
				@Override
				public ParcelableTag createFromParcel(Parcel in) {
					return new ParcelableTag(in);
				}
				
				@Override
				public ParcelableTag[] newArray(int size) {
					return new ParcelableTag[size];
				}
			};
}
