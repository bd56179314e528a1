/*
 * Parcelable holder for the details needed to join a Wi-Fi Direct group: peer MAC address, group
 * name, passphrase and a port. toWifiP2pConfig turns them into the platform's WifiP2pConfig. It
 * uses the builder on Android 10 and later, and sets fields directly on earlier versions.
 */
package com.quavetia.app.transfer.bo;

import android.net.MacAddress;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

public class WifiP2pConfigData implements Parcelable {

    private String mac;
    private String name;
    private String pin;
    /**
     * Passed through the parcel but not used by toWifiP2pConfig.
     */
    private int port;

    public WifiP2pConfigData() {

    }

    /**
     * The read order must stay mac, name, pin, port to match writeToParcel.
     */
    public WifiP2pConfigData(Parcel in) {
        mac = in.readString();
        name = in.readString();
        pin = in.readString();
        port = in.readInt();
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public String getPin() {
        return pin;
    }

    public int getPort() {
        return port;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public WifiP2pConfig toWifiP2pConfig() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // MacAddress.fromString throws on a malformed address, and the builder checks the name
            // and passphrase and throws on values it rejects, so mac, name and pin all need valid
            // values on this path.
            return new WifiP2pConfig.Builder().setDeviceAddress(MacAddress.fromString(mac)).setNetworkName(name).setPassphrase(pin).build();
        }
        // Before Q, WPS uses push-button setup, pin becomes the WPS pin and name is not used.
        WpsInfo wpsInfo = new WpsInfo();
        wpsInfo.setup = WpsInfo.PBC;
        wpsInfo.pin = this.pin;
        WifiP2pConfig config = new WifiP2pConfig();
        config.deviceAddress = mac;
        config.wps = wpsInfo;
        return config;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mac);
        dest.writeString(name);
        dest.writeString(pin);
        dest.writeInt(port);
    }

    public static final Creator<WifiP2pConfigData> CREATOR = new Creator<WifiP2pConfigData>() {
        @Override
        public WifiP2pConfigData createFromParcel(Parcel in) {
            return new WifiP2pConfigData(in);
        }

        @Override
        public WifiP2pConfigData[] newArray(int size) {
            return new WifiP2pConfigData[size];
        }
    };

}
