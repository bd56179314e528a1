/*
 * Holds the views of a file-selection page as a binding: the root RelativeLayout returned by
 * getRoot, a RecyclerView for the file list and an EagerRecyclerView for the path bar.
 */
package layouts;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.widget.EagerRecyclerView;

/**
 * Holds the views of frag_file_selector: the file list and the path bar above it.
 */
public final class FileListBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final RecyclerView listView;

    @NonNull
    public final EagerRecyclerView pathView;

    public FileListBinding(@NonNull RelativeLayout root, @NonNull RecyclerView listView,
                           @NonNull EagerRecyclerView pathView) {
        this.root = root;
        this.listView = listView;
        this.pathView = pathView;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }
}
