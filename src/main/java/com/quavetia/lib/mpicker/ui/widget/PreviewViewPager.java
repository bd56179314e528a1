/*
 * Overrides only the scroll test that decides whether a drag belongs to a child or turns the page.
 */
package com.quavetia.lib.mpicker.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * ViewPager that leaves horizontal drags to a zoomed image until it reaches its edge.
 */
public class PreviewViewPager extends ViewPager {

    public PreviewViewPager(Context context) {
        super(context);
    }

    public PreviewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof ImageViewTouch) {
            // When the image can still move by dx the drag stays with it; otherwise ViewPager's
            // own test decides, so paging starts at the image edge.
            return ((ImageViewTouch) v).canScroll(dx) || super.canScroll(v, checkV, dx, x, y);
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
