/*
 * Accessibility command that moves a bottom sheet to the state fixed at construction.
 */
package app.ui.bottomsheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import androidx.core.view.accessibility.AccessibilityViewCommand;

public final class BottomSheetAccessibilityAction implements AccessibilityViewCommand {
    public final BottomSheetBehavior sheetBehavior;
    public final int targetState;

    public BottomSheetAccessibilityAction(BottomSheetBehavior sheetBehavior, int targetState) {
        this.sheetBehavior = sheetBehavior;
        this.targetState = targetState;
    }

    @Override
    public final boolean perform(View child, AccessibilityViewCommand.CommandArguments arguments) {
        // Returning true reports the action as handled whatever state change setState makes, so
        // the accessibility service does not try another handler.
        sheetBehavior.setState(this.targetState);
        return true;
    }
}
