/*
 * Shows MediaItem2 entries as zoomable full-screen pages and reuses their views. active maps each
 * attached position to its ZoomImageView. destroyItem detaches a view, resets its zoom and queues
 * it in recycled, and instantiateItem takes a view from that queue before building a new one.
 * Because getItemPosition returns POSITION_NONE, setItems' notifyDataSetChanged causes every page
 * to be rebuilt.
 */
package album.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.media.MediaItem2;
import androidx.viewpager.widget.PagerAdapter;
import app.settings.MediaTypes;
import app.settings.SharedPools;
import zoom.ZoomImageView;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * adapter of album image pager
 */
public final class AlbumPagerAdapter extends PagerAdapter {

    public interface PagerZoomListener extends ZoomImageView.ZoomListener {
    }

    /**
     * Detached views waiting for reuse. Each one was created in instantiateItem, so it already has
     * the callback set.
     */
    public final ConcurrentLinkedQueue<ZoomImageView> recycled = new ConcurrentLinkedQueue<>();
    public final HashMap<Integer, ZoomImageView> active = new HashMap<>();
    public List<MediaItem2> items;
    public final PagerZoomListener callback;

    public AlbumPagerAdapter(PagerZoomListener listener, List<MediaItem2> data) {
        this.callback = listener;
        this.items = data;
    }

    @Override
    public void destroyItem(ViewGroup container, int p, Object obj) {
        // The mapping is dropped even when obj turns out not to be a ZoomImageView.
        active.remove(p);
        if( obj instanceof ZoomImageView ) {
            ZoomImageView view = (ZoomImageView) obj;
            container.removeView(view);
            // reset the zoom state before the view is reused
            ImageViewTouch image = view.imageView;
            image.resetMatrix();
            recycled.add(view);
        } else {
            Log.e("d", "fail to destroy unknown object");
        }
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int p) {
        // A position that already has a view returns it unchanged, without loading the image
        // again.
        ZoomImageView view = active.get(p);
        if(view == null) {
            Context context = container.getContext();
            view = recycled.poll();
            if( view == null ) {
                view = new ZoomImageView(context);
                view.setCallback(callback);
            }
            container.addView(view);
            active.put(p, view);
            // Throws if p is out of range. A null entry gives a blank page with the video icon
            // hidden.
            MediaItem2 item = items.get(p);
            view.item = item;
            view.videoIcon.setVisibility(item != null && MediaTypes.isVideo(item.mimeType) ? View.VISIBLE : View.GONE);
            if (item != null) {
                boolean gif = MediaTypes.isGif(item.mimeType);
                ImageViewTouch image = view.imageView;
                Uri uri = item.uri;
                // GIFs go through loadGif and every other type through loadImage.
                if (gif) {
                    SharedPools.logger.loadGif(view.getContext(), image, uri);
                } else {
                    SharedPools.logger.loadImage(view.getContext(), image, uri);
                }
            }
        }
        return view;
    }

    @Override
    public boolean isViewFromObject(
            @NonNull View view, @NonNull Object object) {
        // A page matches only the ZoomImageView returned for it by instantiateItem.
        return object instanceof ZoomImageView
                && Objects.equals(object, view);
    }

    public void setItems(List<MediaItem2> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Marks every page as changed, so after any data change the pager destroys and rebuilds
        // all pages.
        return POSITION_NONE;
    }

    public MediaItem2 getItem(int p) {
        // Returns null for a null list or an out-of-range p; with three items, p = 3 gives null.
        return items == null || items.size() <= p || p < 0
                ? null : items.get(p);
    }
}
