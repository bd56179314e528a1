/*
 * Plain holder of four views with the frame layout as root; the constructor only stores its
 * arguments and getRoot returns that same frame layout.
 */
package viewbinding;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the views of frag_item_display_grid: the empty view and the item grid.
 */
public final class CallLogImportBinding {
    @NonNull
    public final FrameLayout root;

    @NonNull
    public final TextView emptyContent;

    @NonNull
    public final RelativeLayout emptyLayout;

    @NonNull
    public final RecyclerView itemList;

    /**
     * No view lookup or null check happens here; callers must pass the views already inflated.
     */
    public CallLogImportBinding(@NonNull FrameLayout root, @NonNull TextView emptyContent,
                                @NonNull RelativeLayout emptyLayout, @NonNull RecyclerView itemList) {
        this.root = root;
        this.emptyContent = emptyContent;
        this.emptyLayout = emptyLayout;
        this.itemList = itemList;
    }

    @NonNull
    public FrameLayout getRoot() {
        return root;
    }
}
