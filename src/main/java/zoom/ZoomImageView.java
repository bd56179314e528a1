package zoom;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.media.MediaItem2;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

/**
 * One preview page: a zoomable image with a play icon over videos. A tap on the icon asks the
 * listener to play the item; a tap on the image reports an empty click.
 */
public final class ZoomImageView extends FrameLayout {

    public final ImageViewTouch imageView;
    public final ImageView videoIcon;
    public MediaItem2 item;
    public ZoomListener callback;

    public ZoomImageView(Context context) {
        super(context);
        imageView = new ImageViewTouch(context, null);
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoIcon = new ImageView(context);
        videoIcon.setImageResource(android.R.drawable.ic_media_play);
        addView(videoIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        videoIcon.setOnClickListener(v -> {
            if (callback != null && item != null) {
                callback.onVideoClick(item);
            }
        });
        imageView.setSingleTapListener(() -> {
            if (callback != null) {
                callback.onEmptyClick();
            }
        });
    }

    public void setCallback(ZoomListener callback) {
        this.callback = callback;
    }

    public interface ZoomListener {
        void onVideoClick(MediaItem2 item);

        void onEmptyClick();
    }
}
