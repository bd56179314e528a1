package ui;

import android.view.View;

/**
 * The update screen's panel: whether the user may close it. A forced update (flag 3) hides the
 * close action and ignores the back key.
 */
public final class UpdateDialog {

    public final View closeView;
    public boolean closable = true;

    public UpdateDialog(View closeView) {
        this.closeView = closeView;
    }

    public final void setClosable(boolean closable) {
        this.closable = closable;
        closeView.setVisibility(closable ? View.VISIBLE : View.GONE);
    }
}
