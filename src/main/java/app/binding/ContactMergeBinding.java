/*
 * Keeps the root, commit button and merge list of a contact merge layout as final fields, each set
 * once by the constructor and never looked up here.
 */
package app.binding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the views of frag_contact_install_merge: the merge list and its commit button.
 */
public final class ContactMergeBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final TextView btnCommit;

    @NonNull
    public final RecyclerView contactImportMerge;

    public ContactMergeBinding(@NonNull RelativeLayout root, @NonNull TextView btnCommit,
                               @NonNull RecyclerView contactImportMerge) {
        this.root = root;
        this.btnCommit = btnCommit;
        this.contactImportMerge = contactImportMerge;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }
}
