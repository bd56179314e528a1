package app.binding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the views of the apk task pages (frag_apk_task_view, frag_apk_task_install): the status
 * button in the operation bar and the list.
 */
public final class ApkTaskBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final TextView btnSelectStatus;

    @NonNull
    public final RelativeLayout operationBar;

    @NonNull
    public final RecyclerView rvList;

    public ApkTaskBinding(@NonNull RelativeLayout root, @NonNull TextView btnSelectStatus,
                          @NonNull RelativeLayout operationBar, @NonNull RecyclerView rvList) {
        this.root = root;
        this.btnSelectStatus = btnSelectStatus;
        this.operationBar = operationBar;
        this.rvList = rvList;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }
}
