package app.ui.bottomsheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import compat.WindowInsetsData;

import viewutil.ViewPaddingUtils;

public final class BottomSheetInsetsListener implements ViewPaddingUtils.InsetsListener {
    public final BottomSheetBehavior sheetBehavior;
    public final boolean applyBottomInset;

    @Override
    public final WindowInsetsData onApplyInsets(
            View view, WindowInsetsData insets, ViewPaddingUtils.RelativePadding initialPadding) {
        sheetBehavior.s = insets.getTopInset();
        boolean isRtl = ViewPaddingUtils.isLayoutRtl(view);

        int bottomPadding = view.getPaddingBottom();
        int leftPadding = view.getPaddingLeft();
        int rightPadding = view.getPaddingRight();

        if (sheetBehavior.n) {
            sheetBehavior.r = insets.getBottomInset();
            bottomPadding = sheetBehavior.r + initialPadding.bottom;
        }

        if (sheetBehavior.o) {
            leftPadding = (isRtl ? initialPadding.end : initialPadding.start) + insets.getLeftInset();
        }

        if (sheetBehavior.p) {
            int start = isRtl ? initialPadding.start : initialPadding.end;
            rightPadding = start + insets.getRightInset();
        }

        view.setPadding(
                leftPadding, view.getPaddingTop(), rightPadding, bottomPadding);

        if (applyBottomInset) {
            sheetBehavior.l = insets.impl.getGestureInsets().bottom;
        }

        if (sheetBehavior.n || applyBottomInset) {
            sheetBehavior.L();
        }

        return insets;
    }

    public BottomSheetInsetsListener(BottomSheetBehavior sheetBehavior, boolean applyBottomInset) {
        this.sheetBehavior = sheetBehavior;
        this.applyBottomInset = applyBottomInset;
    }
}
