/*
 * Supplies the pages of a ViewPager, one MediaItemViewHolder per shown item. instantiateItem
 * returns the holder already mapped to the position, or takes one from recycledViews, or inflates
 * and binds a new page. destroyItem detaches the page, unmaps its position and queues the holder
 * for reuse, and isViewFromObject pairs a holder with its root view. Pages come from the items
 * list, and each page's preview depends on the transfer result text that the holder's callback
 * reaches through PagerListenerImpl's fragment view model.
 */
package app.media.preview;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import app.binding.ItemMediaDisplayBinding;
import androidx.viewpager.widget.PagerAdapter;
import app.settings.MediaTypes;
import app.settings.SharedPools;
import app.view.ImageLoader;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.MediaItem;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class MediaPagerAdapter extends PagerAdapter {
    public final PagerCallback listener;
    /**
     * Holders whose pages were destroyed, waiting to be reused by instantiateItem before any new
     * inflation.
     */
    public final ConcurrentLinkedQueue<MediaItemViewHolder> recycledViews = new ConcurrentLinkedQueue<>();
    /**
     * Holders of pages currently attached, keyed by pager position.
     */
    public final HashMap<Integer, MediaItemViewHolder> itemsByPosition = new HashMap<>();

    /**
     * Null after construction; while it is null, getCount reports 0 pages.
     */
    public List<MediaItem> items;

    /**
     * Takes a PagerListenerImpl specifically, because instantiateItem later casts each holder's
     * callback to that class to reach the fragment.
     */
    public MediaPagerAdapter(PagerListenerImpl listener) {
        this.items = null;
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The position is unmapped before the type check, so even an unknown object frees its
        // slot.
        itemsByPosition.remove(position);

        if (object instanceof MediaItemViewHolder) {
            MediaItemViewHolder viewHolder = (MediaItemViewHolder) object;
            // The root leaves the container and the holder goes to recycledViews, with its old
            // item still set until it is rebound.
            container.removeView(viewHolder.binding.root);
            recycledViews.add(viewHolder);
        } else Log.e("a", "fail to destroy unknown object");
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A holder already mapped to this position is returned as it is, without re-adding or
        // rebinding its view.
        MediaItemViewHolder vh = itemsByPosition.get(position);
        if (vh == null) {
            vh = recycledViews.poll();
            // The labeled block lets a complete binding jump past the throw below; any missing
            // view falls through to it.
            bindViews:
            if (vh == null) {
                LayoutInflater inflater = LayoutInflater.from(container.getContext());
                View view = inflater.inflate(R.layout.item_media_install_pager, container, false);
                // bind the item views, the first missing one is reported
                int missingId = R.id.image_view;
                ImageViewTouch imageView = (ImageViewTouch) ViewBindings.findChildViewById(view, R.id.image_view);
                if (imageView != null) {
                    missingId = R.id.media_name;
                    AppCompatTextView mediaName = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.media_name);
                    if (mediaName != null) {
                        missingId = R.id.media_size;
                        AppCompatTextView mediaSize = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.media_size);
                        if (mediaSize != null) {
                            missingId = R.id.media_type;
                            AppCompatImageView mediaType = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.media_type);
                            if (mediaType != null) {
                                missingId = R.id.miss_tip;
                                AppCompatTextView missTip = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.miss_tip);
                                if (missTip != null) {
                                    missingId = R.id.save_image_info_layout;
                                    RelativeLayout saveImageInfoLayout = (RelativeLayout) ViewBindings.findChildViewById(view,
                                            R.id.save_image_info_layout);
                                    if (saveImageInfoLayout != null) {
                                        missingId = R.id.video_duration;
                                        AppCompatTextView videoDuration = (AppCompatTextView) ViewBindings.findChildViewById(view,
                                                R.id.video_duration);
                                        if (videoDuration != null) {
                                            missingId = R.id.video_play_button;
                                            AppCompatImageView videoPlayButton = (AppCompatImageView) ViewBindings.findChildViewById(view,
                                                    R.id.video_play_button);
                                            if (videoPlayButton != null) {
                                                // The page root must be a FrameLayout, or this cast
                                                // throws ClassCastException.
                                                ItemMediaDisplayBinding binding = new ItemMediaDisplayBinding((FrameLayout) view,
                                                        imageView, mediaName, mediaSize, mediaType, missTip,
                                                        saveImageInfoLayout, videoDuration, videoPlayButton);
                                                vh = new MediaItemViewHolder(binding, listener);
                                                break bindViews;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // missingId names the last lookup attempted, which is the one that returned null.
                String resourceName = view.getResources().getResourceName(missingId);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }

            {
                ItemMediaDisplayBinding binding = vh.binding;
                // A recycled or new root is added to the container and mapped before its data is
                // set.
                container.addView(binding.root);
                itemsByPosition.put(position, vh);
                // set data
                MediaItem item = items.get(position);
                // items.get needs a non-null list and a position below its size; a null entry is
                // stored as the holder's item and leaves the recycled views as they were.
                vh.item = item;

                if (item != null) {
                    // The callback is cast first to PagerCallback and then to PagerListenerImpl,
                    // whose fragment's view model gives the result text.
                    MediaPagerAdapter.PagerCallback callback = (MediaPagerAdapter.PagerCallback) vh.callback;
                    // resolve the transfer result text of the item
                    String itemText = ((PagerListenerImpl) callback).presenter.viewModel.getResultText(item);
                    // detect gif and video types

                    boolean isGif = MediaTypes.isGif(item.getMimeType());
                    boolean isVideo = MediaTypes.isVideo(item.getMimeType());
                    // A null or empty result text counts as missing and shows the miss tip instead
                    // of the preview.
                    boolean hasValidPath = !TextUtils.isEmpty(itemText);

                    ImageViewTouch previewImg = (ImageViewTouch) binding.imageView;
                    AppCompatImageView playBtn = (AppCompatImageView) binding.videoPlayButton;
                    ImageLoader logger = SharedPools.logger;
                    View missView = binding.missTip;

                    if(!hasValidPath) {
                        missView.setVisibility(View.VISIBLE);
                        previewImg.setVisibility(View.GONE);
                        playBtn.setVisibility(View.GONE);
                    } else {
                        missView.setVisibility(View.GONE);
                        previewImg.setVisibility(View.VISIBLE);
                        // The play button shows only for videos that have a result text.
                        playBtn.setVisibility(isVideo? View.VISIBLE: View.GONE);

                        Context context = binding.root.getContext();
                        // GIFs go through loadGif and everything else through loadImage with 0 for
                        // width and height, unlike the grid cells, which pass their own size.
                        if(isGif) {
                            logger.loadGif(context, previewImg, itemText);
                        } else {
                            logger.loadImage(context, 0, 0, previewImg, itemText);
                        }
                    }
                }
            }
        }
        return vh;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Only a holder whose binding root equals the given view matches; any other object never
        // matches.
        if (object instanceof MediaItemViewHolder) {
            MediaItemViewHolder viewHolder = (MediaItemViewHolder) object;
            return Objects.equals(viewHolder.binding.root, view);
        }
        return false;
    }

    @Override
    public int getCount() {
        // Zero pages while items is null.
        return items != null? items.size(): 0;
    }

    public interface PagerCallback extends MediaItemViewHolder.ItemCallback {

    }
}
