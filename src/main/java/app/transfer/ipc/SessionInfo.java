/*
 * Holds the data for opening a session, a long stamp plus two strings, and moves it between
 * processes as a Parcelable. writeToParcel and the Parcel constructor must use the same order, the
 * long first and then the two strings, because Parcel fields carry no names. Identity rests on the
 * stamp alone: equals and hashCode ignore address and path.
 */
package app.transfer.ipc;

import android.os.Parcel;
import android.os.Parcelable;

public final class SessionInfo implements Parcelable {
    /**
     * Used by ISessionService's onTransact to rebuild the object once the presence flag has been
     * read.
     */
    public final static Creator<SessionInfo> CREATOR = new Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new SessionInfo(parcel);
        }

        @Override
        public final Object[] newArray(int size) {
            return new SessionInfo[size];
        }
    };

    public final long stamp;
    public final String address;
    public final String path;

    public SessionInfo(Parcel parcel) {
        this.stamp = parcel.readLong();
        this.address = parcel.readString();
        this.path = parcel.readString();
    }

    public SessionInfo(String address, String path, long stamp) {
        this.stamp = stamp;
        this.address = address;
        this.path = path;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        // Two instances with equal stamps are equal even if their address and path differ.
        return obj instanceof SessionInfo && ((SessionInfo) obj).stamp == this.stamp;
    }

    @Override
    public final int hashCode() {
        // Folds the high 32 bits into the low ones, the same way Long.hashCode does; for example,
        // a stamp of 2^32 + 5 gives 1 ^ 5 = 4.
        return (int) (this.stamp ^ (this.stamp >>> 32));
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.stamp);
        parcel.writeString(this.address);
        parcel.writeString(this.path);
    }
}
