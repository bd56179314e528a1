/*
 * Hosts a single Navigator. Setting one detaches the previous navigator and clears the children;
 * if the new navigator is a View, it is added filling the layout and then told it is attached.
 */
package com.quavetia.lib.app.ui.magic.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import navigator.Navigator;

public class MagicIndicator extends FrameLayout {

    public void setNavigator(Navigator navigator) {
        // Setting the same instance again does nothing, so it is not detached and re-added.
        if (this.navigator == navigator) {
            return;
        }
        if (this.navigator != null) {
            this.navigator.onDetachFromMagicIndicator();
        }
        this.navigator = navigator;
        removeAllViews();
        // A navigator that is not a View is stored but neither added nor told it is attached.
        if (this.navigator instanceof View) {
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView((View) this.navigator, lp);
            this.navigator.onAttachToMagicIndicator();
        }
    }

    public Navigator navigator;

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Navigator getNavigator() {
        return navigator;
    }
}
