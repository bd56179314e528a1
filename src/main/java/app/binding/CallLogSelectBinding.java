/*
 * Keeps direct references to the eight views of the call log selection layout; the constructor
 * stores each one unchanged and getRoot returns the root layout.
 */
package app.binding;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the views of frag_call_log_select: the call log list and the select options under it.
 */
public final class CallLogSelectBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final RecyclerView callLogList;

    @NonNull
    public final RelativeLayout selectOption;

    @NonNull
    public final TextView option200;

    @NonNull
    public final TextView optionAll;

    @NonNull
    public final FrameLayout divider1;

    @NonNull
    public final FrameLayout divider2;

    @NonNull
    public final TextView selectSure;

    /**
     * Parameters share types: root and selectOption are both RelativeLayout, option200, optionAll
     * and selectSure are all TextView, and divider1 and divider2 are both FrameLayout. Arguments
     * in the wrong order still compile and silently swap fields.
     */
    public CallLogSelectBinding(@NonNull RelativeLayout root, @NonNull RecyclerView callLogList,
                                @NonNull RelativeLayout selectOption, @NonNull TextView option200,
                                @NonNull TextView optionAll, @NonNull FrameLayout divider1,
                                @NonNull FrameLayout divider2, @NonNull TextView selectSure) {
        this.root = root;
        this.callLogList = callLogList;
        this.selectOption = selectOption;
        this.option200 = option200;
        this.optionAll = optionAll;
        this.divider1 = divider1;
        this.divider2 = divider2;
        this.selectSure = selectSure;
    }

    /**
     * Returns the object passed as root, typed as RelativeLayout.
     */
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }
}
