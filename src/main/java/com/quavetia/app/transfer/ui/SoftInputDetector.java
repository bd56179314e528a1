/*
 * Once init registers it on the decor view, each global layout compares the view's height with the
 * bottom of the visible window frame. It passes the difference to the listener only when the value
 * changes. dismiss unregisters it and drops the listener.
 */
package com.quavetia.app.transfer.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the activity's visible frame and reports the height the soft keyboard covers.
 */
public class SoftInputDetector implements ViewTreeObserver.OnGlobalLayoutListener {

    public final View rootView;
    public final Rect frame = new Rect();
    public HeightListener heightListener;
    /**
     * A height is clamped to 0 or more and so never equals -1, so the first layout always reports,
     * even when the height is 0.
     */
    public int lastHeight = -1;

    public SoftInputDetector(Activity activity) {
        this.rootView = activity.getWindow().getDecorView();
    }

    public SoftInputDetector setHeightListener(HeightListener listener) {
        this.heightListener = listener;
        return this;
    }

    public SoftInputDetector init() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        return this;
    }

    public void dismiss() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        heightListener = null;
    }

    @Override
    public void onGlobalLayout() {
        rootView.getWindowVisibleDisplayFrame(frame);
        // For example, root height 2000 and frame bottom 1200 give 800; a frame bottom past the
        // root height gives 0, not a negative value.
        int height = Math.max(0, rootView.getHeight() - frame.bottom);
        if (height != lastHeight) {
            lastHeight = height;
            if (heightListener != null) {
                heightListener.onHeightChanged(height);
            }
        }
    }

    public interface HeightListener {
        void onHeightChanged(int height);
    }
}
