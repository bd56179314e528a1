/*
 * Grid cell holder: bind keeps the MediaItem and shows it converted to MediaItem2. GridFactory
 * builds one display-only MediaGrid per cell, sized by thumbnailSize and using a placeholder
 * drawable.
 */
package app.transfer.media;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.bo.trans.MediaItem;
import com.quavetia.lib.mpicker.ui.widget.MediaGrid;

import common.MediaUtils;
import ui.decoration.BindableViewHolder;
import app.media.MediaItem2;

public final class MediaViewHolder extends BindableViewHolder {

    public final MediaGrid grid;
    public MediaItem selectedItem;

    public MediaViewHolder(MediaGrid grid, GridCallback factory) {
        super(grid);
        this.grid = grid;
        // The listener gets this holder so it can read selectedItem and the position at tap time.
        this.grid.setOnMediaGridClickListener(new MediaGridClickListener(this, factory));
    }

    @Override
    public final void bind(Object item) {
        // Kept so the click listener can ignore taps on cells not yet bound.
        selectedItem = (MediaItem)item;
        final MediaItem2 mediaItem = MediaUtils.toMediaItem2(selectedItem);
        grid.bind(mediaItem);
    }

    public interface GridCallback {}

    public abstract static class GridFactory implements BindableViewHolder.Factory<MediaItem>, GridCallback {

        public final Drawable placeholder;
        public final int thumbnailSize;

        public GridFactory(int thumbnailSize, ColorDrawable placeholder) {
            this.thumbnailSize = thumbnailSize;
            this.placeholder = placeholder;
        }

        @Override
        public final BindableViewHolder create(RecyclerView parent, int viewType) {
            final Context context = parent.getContext();

            final MediaGrid mediaGrid = new MediaGrid(context, null);
            // The check view is hidden and not countable, so cells show media without selection.
            mediaGrid.checkView.setVisibility(View.GONE);
            mediaGrid.options = new MediaGrid.Options(thumbnailSize, placeholder, false);
            mediaGrid.checkView.setCountable(false);

            // The factory passes itself as the GridCallback, which the click listener later casts
            // to FragmentGridFactory.
            return new MediaViewHolder(mediaGrid, this);
        }
    }
}
