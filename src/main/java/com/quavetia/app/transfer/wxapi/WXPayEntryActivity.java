/*
 * Extends the same WxEntryActivity base as WXEntryActivity and only calls its onCreate.
 */
package com.quavetia.app.transfer.wxapi;

import android.os.Bundle;

import app.wxapi.WxEntryActivity;

public class WXPayEntryActivity extends WxEntryActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
