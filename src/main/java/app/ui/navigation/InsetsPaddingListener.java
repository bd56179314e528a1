/*
 * Pads a view by the system window insets on top of its initial padding and returns the insets
 * unconsumed. The bottom inset goes to bottom padding, and the left and right insets go to start
 * and end according to layout direction.
 */
package app.ui.navigation;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.internal.ViewUtils;

public final class InsetsPaddingListener implements ViewUtils.OnApplyWindowInsetsListener {
    @Override
    public WindowInsetsCompat onApplyWindowInsets(
            View v, WindowInsetsCompat insets, ViewUtils.RelativePadding initialPadding) {
            initialPadding.bottom += insets.getSystemWindowInsetBottom();
            boolean isRtl = ViewCompat.getLayoutDirection(v) == View.LAYOUT_DIRECTION_RTL;
            int paddingStart = insets.getSystemWindowInsetLeft();
            int paddingEnd = insets.getSystemWindowInsetRight();
            // In right-to-left layout start is the right edge: with left inset 0 and right inset
            // 48, start grows by 48 and end by 0.
            initialPadding.start += isRtl ? paddingEnd : paddingStart;
            initialPadding.end += isRtl ? paddingStart : paddingEnd;
            ViewCompat.setPaddingRelative(v, initialPadding.start, initialPadding.top, initialPadding.end, initialPadding.bottom);

        return insets;
    }
}
