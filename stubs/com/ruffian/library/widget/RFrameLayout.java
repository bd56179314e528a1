/*
 * Stand-in for RWidgetHelper's RFrameLayout (library not served by any registry): a FrameLayout whose
 * background is a rounded rectangle drawn by its helper.
 */
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import viewhelper.RFViewHelper;

public class RFrameLayout extends FrameLayout {
    private final RFViewHelper helper;

    public RFrameLayout(Context context) {
        this(context, null);
    }

    public RFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new RFViewHelper(this);
    }

    public RFViewHelper getHelper() {
        return helper;
    }
}
