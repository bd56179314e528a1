package com.quavetia.app.transfer.bo;

import android.text.TextUtils;

import java.util.List;

/**
 * Where a device's transfer server listens: the device, its IP addresses and the port. Travels
 * as JSON in the connection QR code and between screens.
 */
public class ServerInfo {

    private Device device;
    private List<String> ips;
    private int port;

    public ServerInfo() {
    }

    public ServerInfo(Device device, List<String> ips, int port) {
        this.device = device;
        this.ips = ips;
        this.port = port;
    }

    public Device getDevice() {
        return device;
    }

    public List<String> getIps() {
        return ips;
    }

    public int getPort() {
        return port;
    }

    /**
     * The phone a server runs on.
     */
    public static class Device {
        public String brand;
        public String model;
        public String name;

        /**
         * The name when it is set, else the model.
         */
        public String showName() {
            return TextUtils.isEmpty(name) ? model : name;
        }

        @Override
        public String toString() {
            return brand + " · " + model + " · " + name;
        }
    }
}
