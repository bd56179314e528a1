/*
 * Applies system window insets to a bottom sheet view and records them on its BottomSheetBehavior.
 * The top inset is always stored. Bottom, left and right padding change only when the matching
 * behavior flag is set, each built from the initial padding plus the inset. The peek height is
 * recomputed when the bottom inset or the gesture inset may have changed.
 */
package app.ui.bottomsheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.internal.ViewUtils;

public final class BottomSheetInsetsListener implements ViewUtils.OnApplyWindowInsetsListener {
    public final BottomSheetBehavior sheetBehavior;
    public final boolean applyBottomInset;

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(
            View view, WindowInsetsCompat insets, ViewUtils.RelativePadding initialPadding) {
        sheetBehavior.insetTop = insets.getSystemWindowInsetTop();
        boolean isRtl = ViewUtils.isLayoutRtl(view);

        int bottomPadding = view.getPaddingBottom();
        int leftPadding = view.getPaddingLeft();
        int rightPadding = view.getPaddingRight();

        if (sheetBehavior.paddingBottomSystemWindowInsets) {
            sheetBehavior.insetBottom = insets.getSystemWindowInsetBottom();
            bottomPadding = sheetBehavior.insetBottom + initialPadding.bottom;
        }

        // In right-to-left layouts the start and end sides of the initial padding swap, so the
        // left edge adds the inset to initialPadding.end. With an end padding of 16 and a left
        // inset of 24, the left padding is 40.
        if (sheetBehavior.paddingLeftSystemWindowInsets) {
            leftPadding = (isRtl ? initialPadding.end : initialPadding.start) + insets.getSystemWindowInsetLeft();
        }

        if (sheetBehavior.paddingRightSystemWindowInsets) {
            int start = isRtl ? initialPadding.start : initialPadding.end;
            rightPadding = start + insets.getSystemWindowInsetRight();
        }

        view.setPadding(
                leftPadding, view.getPaddingTop(), rightPadding, bottomPadding);

        if (applyBottomInset) {
            sheetBehavior.gestureInsetBottom = insets.getMandatorySystemGestureInsets().bottom;
        }

        if (sheetBehavior.paddingBottomSystemWindowInsets || applyBottomInset) {
            sheetBehavior.updatePeekHeight(false);
        }

        // The insets are returned as received, with none consumed.
        return insets;
    }

    public BottomSheetInsetsListener(BottomSheetBehavior sheetBehavior, boolean applyBottomInset) {
        this.sheetBehavior = sheetBehavior;
        this.applyBottomInset = applyBottomInset;
    }
}
