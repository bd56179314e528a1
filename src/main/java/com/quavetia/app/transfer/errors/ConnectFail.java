package com.quavetia.app.transfer.errors;

import java.util.List;

/**
 * A failed connection to a scanned server, with the IP addresses of both sides.
 */
public class ConnectFail extends Exception {

    public ConnectFail(String message, Throwable cause) {
        super(message, cause);
    }

    public static ConnectFail gen(Throwable cause, List<String> localIps, List<String> remoteIps) {
        return new ConnectFail("connect fail, local " + localIps + ", remote " + remoteIps, cause);
    }
}
