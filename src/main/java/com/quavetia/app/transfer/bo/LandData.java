/*
 * Parcelable that groups a session port, the session's user and the peer device. Equality checks
 * the port, the user, and the device's display text.
 */
package com.quavetia.app.transfer.bo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Objects;

import app.transfer.ipc.SessionInfo;

public class LandData implements Parcelable {

    public final int sessionPort;
    public final SessionInfo user;
    public final DeviceInfo device;

    /**
     * The only constructor reads from a Parcel, and the order port, user, device must match
     * writeToParcel.
     */
    public LandData(Parcel parcel) {
        this.sessionPort = parcel.readInt();
        this.user = parcel.readParcelable(SessionInfo.class.getClassLoader());
        this.device = parcel.readParcelable(DeviceInfo.class.getClassLoader());
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof LandData)) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        LandData data = (LandData) obj;
        if (data.sessionPort != this.sessionPort) {
            return false;
        }
        if (!Objects.equals(data.user, this.user)) {
            return false;
        }
        // DeviceInfo does not override equals, so its text stands in for identity. Two LAN devices
        // with the same address string therefore count as equal here.
        return TextUtils.equals(data.device.toString(), this.device.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sessionPort);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(device, flags);
    }

    public static final Creator<LandData> CREATOR = new Creator<LandData>() {
        @Override
        public LandData createFromParcel(Parcel in) {
            return new LandData(in);
        }

        @Override
        public LandData[] newArray(int size) {
            return new LandData[size];
        }
    };
}
