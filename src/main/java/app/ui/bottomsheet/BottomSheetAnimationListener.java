/*
 * Passes each frame of a value animation to the bottom sheet's shape drawable, so the sheet's
 * shape interpolation follows the animator's progress.
 */
package app.ui.bottomsheet;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import com.google.android.material.shape.MaterialShapeDrawable;

public final class BottomSheetAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final com.google.android.material.bottomsheet.BottomSheetBehavior sheetBehavior;

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values or this cast throws ClassCastException; when the
        // behavior has no shape drawable, the frame is ignored.
        float value = (float) animation.getAnimatedValue();

        MaterialShapeDrawable callback = sheetBehavior.materialShapeDrawable;

        if (callback != null) {
            callback.setInterpolation(value);
        }
    }

    public BottomSheetAnimationListener(BottomSheetBehavior sheetBehavior) {
        this.sheetBehavior = sheetBehavior;
    }
}
