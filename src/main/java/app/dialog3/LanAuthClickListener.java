package app.dialog3;

import android.view.View;

import com.quavetia.app.transfer.page.lan.component.LanAuthWidget;

/**
 * A click has no effect beyond the field read in onClick.
 */
public final class LanAuthClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        // Only reads the field, which makes sure LanAuthWidget is initialized.
        int marker = LanAuthWidget.INIT_MARKER;
    }
}
