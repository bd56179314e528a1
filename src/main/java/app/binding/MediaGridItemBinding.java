/*
 * Groups the eight views of a media grid cell into final fields that are set once, so later code
 * can reach them without repeated lookups. Instances are built only through the constructor, so
 * the caller must find each view itself and pass it in.
 */
package app.binding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.quavetia.lib.mpicker.ui.widget.SquareFrameLayout;

/**
 * Holds the views of one media grid cell (item_media_install_grid): the saved image or the media info,
 * and the video duration.
 */
public final class MediaGridItemBinding {
    @NonNull
    public final SquareFrameLayout root;

    @NonNull
    public final TextView mediaName;

    @NonNull
    public final TextView mediaSize;

    @NonNull
    public final AppCompatImageView mediaType;

    @NonNull
    public final RelativeLayout saveImageInfoLayout;

    @NonNull
    public final AppCompatImageView savedImage;

    @NonNull
    public final TextView showVideoDuration;

    @NonNull
    public final TextView videoDuration;

    public MediaGridItemBinding(@NonNull SquareFrameLayout root, @NonNull TextView mediaName,
                                @NonNull TextView mediaSize, @NonNull AppCompatImageView mediaType,
                                @NonNull RelativeLayout saveImageInfoLayout,
                                @NonNull AppCompatImageView savedImage, @NonNull TextView showVideoDuration,
                                @NonNull TextView videoDuration) {
        this.root = root;
        this.mediaName = mediaName;
        this.mediaSize = mediaSize;
        this.mediaType = mediaType;
        this.saveImageInfoLayout = saveImageInfoLayout;
        this.savedImage = savedImage;
        this.showVideoDuration = showVideoDuration;
        this.videoDuration = videoDuration;
    }

    /**
     * Returns the same square frame that was passed to the constructor as root.
     */
    @NonNull
    public SquareFrameLayout getRoot() {
        return root;
    }
}
