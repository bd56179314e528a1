/*
 * Keeps direct references to the nine views of one media pager page, stored once by the
 * constructor; getRoot returns the FrameLayout root.
 */
package app.binding;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * Holds the views of one pager page (item_media_install_pager): the zoomable image, the media info
 * and the video play button.
 */
public final class ItemMediaDisplayBinding {
    @NonNull
    public final FrameLayout root;

    /**
     * Typed as ImageViewTouch from the imagezoom library, so callers use its zoom methods without
     * a cast.
     */
    @NonNull
    public final ImageViewTouch imageView;

    @NonNull
    public final AppCompatTextView mediaName;

    @NonNull
    public final AppCompatTextView mediaSize;

    /**
     * mediaType and videoPlayButton are AppCompatImageView, while the four text fields are
     * AppCompatTextView.
     */
    @NonNull
    public final AppCompatImageView mediaType;

    @NonNull
    public final AppCompatTextView missTip;

    @NonNull
    public final RelativeLayout saveImageInfoLayout;

    @NonNull
    public final AppCompatTextView videoDuration;

    @NonNull
    public final AppCompatImageView videoPlayButton;

    /**
     * Four parameters share AppCompatTextView and two share AppCompatImageView, so arguments given
     * in the wrong order still compile and land in the wrong fields; nothing is checked for null.
     */
    public ItemMediaDisplayBinding(@NonNull FrameLayout root, @NonNull ImageViewTouch imageView,
                                   @NonNull AppCompatTextView mediaName,
                                   @NonNull AppCompatTextView mediaSize,
                                   @NonNull AppCompatImageView mediaType, @NonNull AppCompatTextView missTip,
                                   @NonNull RelativeLayout saveImageInfoLayout,
                                   @NonNull AppCompatTextView videoDuration,
                                   @NonNull AppCompatImageView videoPlayButton) {
        this.root = root;
        this.imageView = imageView;
        this.mediaName = mediaName;
        this.mediaSize = mediaSize;
        this.mediaType = mediaType;
        this.missTip = missTip;
        this.saveImageInfoLayout = saveImageInfoLayout;
        this.videoDuration = videoDuration;
        this.videoPlayButton = videoPlayButton;
    }

    /**
     * Returns the root passed in, typed as FrameLayout.
     */
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }
}
