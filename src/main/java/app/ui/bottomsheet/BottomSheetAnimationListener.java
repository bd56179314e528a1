package app.ui.bottomsheet;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import shape.ShapeBackground;

public final class BottomSheetAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final com.google.android.material.bottomsheet.BottomSheetBehavior sheetBehavior;

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();

        ShapeBackground callback = sheetBehavior.i;

        if (callback != null) {
            callback.setInterpolation(value);
        }
    }

    public BottomSheetAnimationListener(BottomSheetBehavior sheetBehavior) {
        this.sheetBehavior = sheetBehavior;
    }
}
