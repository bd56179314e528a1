/*
 * Keeps direct references to the seven views of a transfer task card, stored once by the
 * constructor; getRoot returns the card itself.
 */
package app.binding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.card.MaterialCardView;

/**
 * Holds the views of one transfer task card (item_connect_trans_task).
 */
public final class ConnectTransTaskBinding {
    /**
     * The root is a MaterialCardView, so getRoot hands back the card rather than a plain layout.
     */
    @NonNull
    public final MaterialCardView root;

    @NonNull
    public final TextView remoteDeviceInfo;

    @NonNull
    public final TextView transProgress;

    @NonNull
    public final TextView transSize;

    @NonNull
    public final TextView transTime;

    /**
     * The only image field; apart from root, every other field is a TextView.
     */
    @NonNull
    public final AppCompatImageView userIconDevice;

    @NonNull
    public final TextView userName;

    /**
     * Five parameters are TextViews, four of them in a row; passing them in the wrong order still
     * compiles and swaps the fields.
     */
    public ConnectTransTaskBinding(@NonNull MaterialCardView root, @NonNull TextView remoteDeviceInfo,
                                   @NonNull TextView transProgress, @NonNull TextView transSize,
                                   @NonNull TextView transTime, @NonNull AppCompatImageView userIconDevice,
                                   @NonNull TextView userName) {
        this.root = root;
        this.remoteDeviceInfo = remoteDeviceInfo;
        this.transProgress = transProgress;
        this.transSize = transSize;
        this.transTime = transTime;
        this.userIconDevice = userIconDevice;
        this.userName = userName;
    }

    @NonNull
    public MaterialCardView getRoot() {
        return root;
    }
}
