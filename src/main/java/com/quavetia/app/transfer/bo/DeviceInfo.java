/*
 * Parcelable description of a peer device. It is either the device the app runs on, filled from
 * Build fields, or a LAN peer known only by an address string. toString gives the text shown for
 * it, and writeToParcel and the Parcel constructor must use the same field order.
 */
package com.quavetia.app.transfer.bo;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

public class DeviceInfo implements Parcelable {

    private String brand;
    private String model;
    private String name;

    private boolean lan;

    public DeviceInfo() {

    }

    /**
     * Fields are read in the order writeToParcel writes them: brand, name, model, then lan as an
     * int.
     */
    public DeviceInfo(Parcel in) {
        this.brand = in.readString();
        this.name = in.readString();
        this.model = in.readString();
        this.lan = in.readInt() == 1;
    }

    public static DeviceInfo forLocalDevice() {
        DeviceInfo dto = new DeviceInfo();
        dto.lan = false;
        dto.brand = Build.BRAND;
        dto.name = Build.DEVICE;
        dto.model = Build.MODEL;
        return dto;
    }

    /**
     * Brand and model stay null, and the address is kept in name, which toString returns alone for
     * LAN devices.
     */
    public static DeviceInfo forLan(String addr) {
        DeviceInfo dto = new DeviceInfo();
        dto.lan = true;
        dto.brand = null;
        dto.name = addr;
        dto.model = null;
        return dto;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        if (lan) {
            return name;
        }
        // Joins the three Build values with middle dots, and a null part prints as "null".
        return brand + " · " + model + " · " + name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(brand);
        dest.writeString(name);
        dest.writeString(model);
        dest.writeInt(lan ? 1 : 0);
    }

    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };


}
