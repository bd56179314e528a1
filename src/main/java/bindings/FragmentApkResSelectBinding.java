/*
 * Plain holder for the APK selection screen's views: the select-all and confirm text buttons in
 * the operation bar, the bar's divider and the list, under a RelativeLayout root. It has no bind
 * method, so the inflating code must find each view and pass it to the constructor in this order.
 */
package bindings;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the views of frag_apk_res_select: the select buttons in the operation bar and the list.
 */
public final class FragmentApkResSelectBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final TextView btnSelectAll;

    @NonNull
    public final TextView btnSelectSure;

    @NonNull
    public final RelativeLayout operationBar;

    @NonNull
    public final FrameLayout operationDivider;

    @NonNull
    public final RecyclerView recyclerview;

    /**
     * Assigns each argument as given; no view is looked up or checked here.
     */
    public FragmentApkResSelectBinding(@NonNull RelativeLayout root, @NonNull TextView btnSelectAll,
                                       @NonNull TextView btnSelectSure, @NonNull RelativeLayout operationBar,
                                       @NonNull FrameLayout operationDivider,
                                       @NonNull RecyclerView recyclerview) {
        this.root = root;
        this.btnSelectAll = btnSelectAll;
        this.btnSelectSure = btnSelectSure;
        this.operationBar = operationBar;
        this.operationDivider = operationDivider;
        this.recyclerview = recyclerview;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }
}
