package app.ui.bottomsheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import accessibility.AccessibilityCommand;

public final class BottomSheetAccessibilityAction implements AccessibilityCommand {
    public final BottomSheetBehavior sheetBehavior;
    public final int targetState;

    public BottomSheetAccessibilityAction(BottomSheetBehavior sheetBehavior, int targetState) {
        this.sheetBehavior = sheetBehavior;
        this.targetState = targetState;
    }

    @Override
    public final boolean performAccessibilityAction(View child) {
        sheetBehavior.C(this.targetState);
        return true;
    }
}
