/*
 * Changes measurement only; layout and drawing stay FrameLayout's own.
 */
package com.quavetia.lib.mpicker.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout whose height always equals its width.
 */
public class SquareFrameLayout extends FrameLayout {

    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both axes, so a 300 px wide frame measures 300 by 300 and
        // children see that height.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
