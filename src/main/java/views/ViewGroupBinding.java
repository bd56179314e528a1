/*
 * Holder of a relative-layout root, a commit text view and a recycler view; the constructor stores
 * them as given and getRoot returns the root.
 */
package views;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the views of frag_contact_install_new: the list of new contacts and its commit button.
 */
public final class ViewGroupBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final TextView btnCommit;

    @NonNull
    public final RecyclerView contactImportNews;

    /**
     * No view lookup happens here; each argument is expected non-null, as its annotation says.
     */
    public ViewGroupBinding(@NonNull RelativeLayout root, @NonNull TextView btnCommit,
                            @NonNull RecyclerView contactImportNews) {
        this.root = root;
        this.btnCommit = btnCommit;
        this.contactImportNews = contactImportNews;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }
}
