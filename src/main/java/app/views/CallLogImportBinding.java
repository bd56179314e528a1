/*
 * Holds four views of the call-log screen: the root, the operation bar, its confirm TextView and
 * the list. All four are required to be non-null, and getRoot returns the root.
 */
package app.views;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the views of frag_call_log_install: the confirm button in the operation bar and the list.
 */
public final class CallLogImportBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final TextView sureButton;

    @NonNull
    public final RelativeLayout operationBar;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * The binding only keeps these references. The caller must find each view in the inflated
     * layout before constructing it.
     */
    public CallLogImportBinding(@NonNull RelativeLayout root, @NonNull TextView sureButton,
                                @NonNull RelativeLayout operationBar, @NonNull RecyclerView recyclerView) {
        this.root = root;
        this.sureButton = sureButton;
        this.operationBar = operationBar;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }
}
