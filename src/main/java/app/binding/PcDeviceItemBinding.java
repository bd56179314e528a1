/*
 * Keeps final references to the views of one device cell, each set once by the constructor and
 * never replaced, so they can be used directly without a further lookup.
 */
package app.binding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.quavetia.lib.mpicker.ui.widget.SquareFrameLayout;

/**
 * Holds the views of one PC device cell (item_pc_device_list): address, name and icon.
 */
public final class PcDeviceItemBinding {
    /**
     * The square frame that getRoot hands back as the cell itself.
     */
    @NonNull
    public final SquareFrameLayout root;

    @NonNull
    public final AppCompatTextView ipText;

    @NonNull
    public final AppCompatTextView nameText;

    @NonNull
    public final AppCompatImageView pcIcon;

    /**
     * Stores the views as given; the NonNull marks state the contract but nothing here checks it.
     */
    public PcDeviceItemBinding(@NonNull SquareFrameLayout root, @NonNull AppCompatTextView ipText,
                               @NonNull AppCompatTextView nameText, @NonNull AppCompatImageView pcIcon) {
        this.root = root;
        this.ipText = ipText;
        this.nameText = nameText;
        this.pcIcon = pcIcon;
    }

    @NonNull
    public SquareFrameLayout getRoot() {
        return root;
    }
}
