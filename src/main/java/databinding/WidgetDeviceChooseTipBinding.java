/*
 * Plain holder of four views with no inflate or bind method of its own, so whoever creates it must
 * pass views already found.
 */
package databinding;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Holds the views of widget_device_choose_tip: the step list, the tip and the title.
 */
public final class WidgetDeviceChooseTipBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final LinearLayout stepList;

    @NonNull
    public final TextView tipView;

    @NonNull
    public final TextView titleView;

    public WidgetDeviceChooseTipBinding(@NonNull RelativeLayout root, @NonNull LinearLayout stepList,
                                        @NonNull TextView tipView, @NonNull TextView titleView) {
        this.root = root;
        this.stepList = stepList;
        this.tipView = tipView;
        this.titleView = titleView;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }
}
