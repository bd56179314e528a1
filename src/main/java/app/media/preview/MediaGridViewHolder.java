/*
 * Binds one MediaItem to a square grid cell. GridViewHolderFactory inflates the cell and passes
 * itself as the listener, and the constructor resolves every child view into a
 * MediaGridItemBinding and installs a click dispatcher. bind casts that listener back to
 * MediaGridFactory to reach the fragment's MediaViewModel and look up the item's transfer result.
 * A successful result shows the saved image loaded from the result text; anything else shows a
 * type icon, the size and the display name.
 */
package app.media.preview;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.binding.MediaGridItemBinding;
import app.contactimport.ClickDispatcher;
import format.ColorUtils;
import ui.decoration.BindableViewHolder;
import app.settings.MediaTypes;
import app.settings.SharedPools;
import app.view.ImageLoader;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.MediaItem;
import com.quavetia.app.transfer.db.entity.TransResult;
import com.quavetia.lib.mpicker.ui.widget.SquareFrameLayout;

public final class MediaGridViewHolder extends BindableViewHolder {
    public final MediaGridItemBinding binding;
    //data
    public MediaItem item;
    public final ItemClickListener listener;

    /**
     * Subclasses only add state; create is final, so every holder it makes gets this factory as
     * its listener, which bind relies on.
     */
    public static abstract class GridViewHolderFactory implements BindableViewHolder.Factory<MediaItem>,
            ItemClickListener {

        @Override
        public final BindableViewHolder create(RecyclerView parent, int type) {
            // attachToRoot is false because the RecyclerView adds the view itself when it places
            // the holder.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_install_grid, parent, false);
            return new MediaGridViewHolder(view, this);
        }
    }

    public interface ItemClickListener {

    }

    public MediaGridViewHolder(View itemView, ItemClickListener listener) {
        super(itemView);
        // bind the item views, the first missing one is reported
        int missingId = R.id.media_name;
        TextView mediaName = (TextView) ViewBindings.findChildViewById(itemView, R.id.media_name);
        if (mediaName != null) {
            missingId = R.id.media_size;
            TextView mediaSize = (TextView) ViewBindings.findChildViewById(itemView, R.id.media_size);
            if (mediaSize != null) {
                missingId = R.id.media_type;
                AppCompatImageView mediaType = (AppCompatImageView) ViewBindings.findChildViewById(itemView, R.id.media_type);
                if (mediaType != null) {
                    missingId = R.id.save_image_info_layout;
                    RelativeLayout saveImageInfoLayout = (RelativeLayout) ViewBindings.findChildViewById(itemView, R.id.save_image_info_layout);
                    if (saveImageInfoLayout != null) {
                        missingId = R.id.saved_image;
                        AppCompatImageView savedImage = (AppCompatImageView) ViewBindings.findChildViewById(itemView, R.id.saved_image);
                        if (savedImage != null) {
                            missingId = R.id.show_video_duration;
                            TextView showVideoDuration = (TextView) ViewBindings.findChildViewById(itemView, R.id.show_video_duration);
                            if (showVideoDuration != null) {
                                missingId = R.id.video_duration;
                                TextView videoDuration = (TextView) ViewBindings.findChildViewById(itemView, R.id.video_duration);
                                if (videoDuration != null) {
                                    // The root is cast to SquareFrameLayout, so a layout whose
                                    // root is another type fails here with ClassCastException.
                                    binding = new MediaGridItemBinding((SquareFrameLayout) itemView, mediaName, mediaSize,
                                            mediaType, saveImageInfoLayout, savedImage, showVideoDuration, videoDuration);
                                    this.listener = listener;
                                    itemView.setOnClickListener(new ClickDispatcher(4, this, listener));
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the resource name of the pending id goes into
        // the message.
        String resourceName = itemView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void bind(Object data) {
        // The item is stored even when null; a null item leaves every view showing what the
        // previous binding put there.
        MediaItem item = this.item = (MediaItem) data;

        if(this.item != null) {
            final MediaGridItemBinding binding = this.binding;
            ((TextView) binding.mediaName).setText(item.getAlbumName());

            boolean isVideo = MediaTypes.isVideo(this.item.getMimeType());

            // Valid only for holders made by MediaGridFactory; a listener of any other type throws
            // ClassCastException here.
            MediaGridFactory factory = (MediaGridFactory) listener;
            // Results are looked up by the item's index text, the same key getResultText uses, so
            // both read the same entry.
            TransResult result = (TransResult) factory.fragment.viewModel.resultsByIndex.get(item.getIndexText());
            // a successful transfer result shows the saved image rather than the icon
            boolean hasResult = result != null && result.getSuccess();
            View savedImage = binding.savedImage;
            View saveImageInfoLayout = binding.saveImageInfoLayout;

            View showVideoDuration = binding.showVideoDuration;

            // In this branch the name keeps the album name set above, and the size text is left as
            // it was.
            if (hasResult) {
                savedImage.setVisibility(View.VISIBLE);
                saveImageInfoLayout.setVisibility(View.GONE);
                // The duration overlay appears only for videos; its text is set either way, from
                // getDuration scaled down by 1000.
                showVideoDuration.setVisibility(isVideo? View.VISIBLE: View.GONE);
                ((TextView) showVideoDuration).setText(ColorUtils.formatDuration(item.getDuration() / 1000));
                String text = factory.fragment.viewModel.getResultText(item);
                ImageLoader logger = SharedPools.logger;
                View itemView = this.itemView;
                // The cell's current width and height are passed to the loader; before the cell is
                // laid out both are 0.
                logger.loadImage(itemView.getContext(), itemView.getWidth(), itemView.getHeight(), (AppCompatImageView)savedImage, text);
            } else {
                // The fallback hides the saved image and its duration overlay and shows the info
                // layout instead.
                savedImage.setVisibility(View.GONE);
                ((TextView) showVideoDuration).setVisibility(View.GONE);
                saveImageInfoLayout.setVisibility(View.VISIBLE);
                AppCompatImageView mediaType = (AppCompatImageView) binding.mediaType;
                View videoDuration = binding.videoDuration;

                // Videos get the videocam icon and the separate videoDuration text; other types
                // get the image icon with that text hidden.
                if(isVideo) {
                    mediaType.setImageResource(R.drawable.ic_outline_videocam_24);
                    videoDuration.setVisibility(View.VISIBLE);
                    ((TextView) videoDuration).setText(ColorUtils.formatDuration(item.getDuration() / 1000));
                } else {
                    mediaType.setImageResource(R.drawable.ic_outline_image_24);
                    videoDuration.setVisibility(View.GONE);
                }

                // update data
                ((TextView) binding.mediaSize).setText(ColorUtils.formatSize(item.getSize()));
                ((TextView) binding.mediaName).setText(item.getDisplayName());
            }
        }
    }
}
