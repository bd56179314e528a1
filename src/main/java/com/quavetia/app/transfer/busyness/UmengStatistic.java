/*
 * Static reporting methods that each turn their arguments into one debug log line under the tag
 * below; none keeps state, returns a value or sends anything over the network.
 */
package com.quavetia.app.transfer.busyness;

import android.util.Log;

import com.quavetia.app.transfer.enums.MessageType;

/**
 * Local stand-in for the analytics SDK facade: events are only written to the log, nothing
 * leaves the device.
 */
public class UmengStatistic {

    public static final String TAG = "UmengStatistic";

    public static void reportInvalidMessageId(long messageId, MessageType type) {
        Log.d(TAG, "invalid message id " + messageId + " of " + type);
    }

    /**
     * The ips arrive typed as Object and appear through string concatenation, so a null shows up
     * as the text null.
     */
    public static void reportConnectSuccess(Object localIp, Object remoteIp, String localBrand, String remoteBrand) {
        Log.d(TAG, "connect success " + localIp + " (" + localBrand + ") -> " + remoteIp + " (" + remoteBrand + ")");
    }

    /**
     * The throwable goes in as the log call's third argument so its stack trace is printed with
     * the line.
     */
    public static void reportError(Throwable error) {
        Log.d(TAG, "error", error);
    }

    public static void reportScanCodeSuccess(String code, int port, Object device, int ipCount) {
        Log.d(TAG, "scan code success " + code + " port " + port + " device " + device + " ips " + ipCount);
    }

    public static void reportScanCodeFail(String code) {
        Log.d(TAG, "scan code fail " + code);
    }

    public static void reportPayEntry(String entry) {
        Log.d(TAG, "pay entry " + entry);
    }
}
