/*
 * Parcelable that adds a port and an InetAddress to a LandData. The address travels inside the
 * parcel through Java serialization, and the constructor must read in the order writeToParcel
 * writes.
 */
package com.quavetia.app.transfer.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.InetAddress;

public class PointLandData implements Parcelable {

    public final LandData land;
    public final int port;

    public final InetAddress address;

    public PointLandData(Parcel parcel) {
        this.land = parcel.readParcelable(LandData.class.getClassLoader());
        this.port = parcel.readInt();
        // readSerializable returns Object, which is why the cast is needed. An address written as
        // null reads back as null.
        this.address = (InetAddress) parcel.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(land, flags);
        dest.writeInt(port);
        dest.writeSerializable(address);
    }

    public static final Creator<PointLandData> CREATOR = new Creator<PointLandData>() {
        @Override
        public PointLandData createFromParcel(Parcel in) {
            return new PointLandData(in);
        }

        @Override
        public PointLandData[] newArray(int size) {
            return new PointLandData[size];
        }
    };


}
