/*
 * Carries a scanned host between Android components as a Parcelable. Only the name and the four
 * address bytes go into the parcel; hostAddress and ipv4 are rebuilt by the constructor when it is
 * read.
 */
package app.lan;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * A PC found by the LAN scan: its NetBIOS name (or address) and its IPv4 address.
 */
public final class LanDevice implements Parcelable {
    public final String name;
    public final Inet4Address address;
    public final String hostAddress;
    public final boolean ipv4;

    public LanDevice(String name, Inet4Address address) {
        this.name = name;
        this.address = address;
        // Computed once here; writeToParcel does not store it.
        this.hostAddress = address.getHostAddress();
        this.ipv4 = true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeByteArray(address.getAddress());
    }

    public static final Creator<LanDevice> CREATOR = new Creator<LanDevice>() {
        @Override
        public LanDevice createFromParcel(Parcel in) {
            String name = in.readString();
            try {
                // getByAddress with four bytes yields an Inet4Address, so the cast holds for data
                // written by writeToParcel. getByAddress throws UnknownHostException for an
                // illegal array length, and that is rethrown unchecked.
                return new LanDevice(name, (Inet4Address) InetAddress.getByAddress(in.createByteArray()));
            } catch (UnknownHostException e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        public LanDevice[] newArray(int size) {
            return new LanDevice[size];
        }
    };
}
