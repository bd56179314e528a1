/*
 * Activity in the wxapi package whose onCreate only defers to the shared WxEntryActivity base.
 */
package com.quavetia.app.transfer.wxapi;

import android.os.Bundle;

import app.wxapi.WxEntryActivity;

public class WXEntryActivity extends WxEntryActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
