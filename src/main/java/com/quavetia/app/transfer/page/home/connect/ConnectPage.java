package com.quavetia.app.transfer.page.home.connect;

/**
 * Page modes of the transfer-history tab.
 */
public final class ConnectPage {
    public static final int DEFAULT_MODE = 0;
}
