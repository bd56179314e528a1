package app.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads the picker's and the preview's images with Glide: square album thumbnails, still images
 * and animated GIFs, from a content Uri or a file path.
 */
public final class ImageLoader {

    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(new RequestOptions().override(resize, resize).placeholder(placeholder).centerCrop())
                .into(imageView);
    }

    public void loadImage(Context context, ImageView imageView, Uri uri) {
        Glide.with(context)
                .load(uri)
                .apply(new RequestOptions().priority(Priority.HIGH).fitCenter())
                .into(imageView);
    }

    public void loadGif(Context context, ImageView imageView, Uri uri) {
        Glide.with(context)
                .asGif()
                .load(uri)
                .apply(new RequestOptions().priority(Priority.HIGH).fitCenter())
                .into(imageView);
    }

    /**
     * A width or height of 0 (a view not laid out yet) loads at the view's own size.
     */
    public void loadImage(Context context, int width, int height, ImageView imageView, String path) {
        RequestOptions options = new RequestOptions().priority(Priority.HIGH).fitCenter();
        if (width > 0 && height > 0) {
            options = options.override(width, height);
        }
        Glide.with(context).load(path).apply(options).into(imageView);
    }

    public void loadGif(Context context, ImageView imageView, String path) {
        Glide.with(context)
                .asGif()
                .load(path)
                .apply(new RequestOptions().priority(Priority.HIGH).fitCenter())
                .into(imageView);
    }
}
