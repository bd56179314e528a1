/*
 * Feeds a RecyclerView grid of media thumbnails from a list of ImageData. Each cell is an
 * ImageGridItem. The adapter first hands the cell its size, placeholder, position and engine, then
 * the item, and registers itself as the cell's click listener. Taps therefore come back here and
 * are forwarded, with their position, to one OnMediaClickListener.
 */
package com.quavetia.app.transfer.page.media.gallary.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.matisse.engine.ImageEngine;
import com.quavetia.app.matisse.engine.impl.GlideEngine;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.image.ImageData;
import com.quavetia.app.transfer.page.media.gallary.widget.ImageGridItem;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ImageGridItem.OnMediaGridClickListener {

    /**
     * Owned by the adapter; setData copies entries into it rather than keeping the caller's list.
     */
    public final List<ImageData> data = new ArrayList<>();
    public final int gridSize;
    public final Drawable mPlaceholder;
    public final ImageEngine imageEngine = new GlideEngine();
    public OnMediaClickListener mOnMediaClickListener;


    public ImageGridAdapter(Context context, int gridSize) {
        this.gridSize = gridSize;
        // The placeholder comes from the theme attribute item_placeholder; it is read once here,
        // shared by all cells, and the TypedArray is recycled straight after.
        TypedArray typedArray =
                context.getTheme().obtainStyledAttributes(new int[]{R.attr.item_placeholder});
        Drawable placeholder = typedArray.getDrawable(0);
        typedArray.recycle();
        mPlaceholder = placeholder;
    }

    /**
     * Replaces every row at once and redraws the whole grid; a null list makes addAll throw.
     */
    public void setData(List<ImageData> dataList) {
        data.clear();
        data.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View itemView = layoutInflater
                .inflate(R.layout.item_media, parent, false);
        return new MediaViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates MediaViewHolder.
        MediaViewHolder viewHolder = (MediaViewHolder) holder;
        ImageData item = data.get(position);
        // bind cell data.
        viewHolder.mMediaGrid.preBindMedia(new ImageGridItem.PreBindInfo((int) (gridSize * 0.85F),
                mPlaceholder, position, imageEngine));
        // Must follow preBindMedia, since binding loads the thumbnail with the PreBindInfo just
        // set; thumbnails are requested at 85% of gridSize, so 400 gives 340.
        viewHolder.mMediaGrid.bindMedia(item);
        viewHolder.mMediaGrid.setOnMediaGridClickListener(this);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onThumbnailClicked(ImageData item, int position) {
        // The position is the one captured when the cell was bound, not read again from the
        // holder.
        Log.d("ImageViewAdapter", "click ---> position:" + position);
        if (mOnMediaClickListener != null) {
            mOnMediaClickListener.onMediaClick(item, position);
        }
    }

    /**
     * Holds a single listener; a later call replaces the earlier one, and null stops forwarding.
     */
    public void registerOnMediaClickListener(OnMediaClickListener listener) {
        mOnMediaClickListener = listener;
    }

    public interface OnMediaClickListener {
        void onMediaClick(ImageData media, int position);
    }

    public static class MediaViewHolder extends RecyclerView.ViewHolder {

        public ImageGridItem mMediaGrid;

        public MediaViewHolder(View itemView) {
            super(itemView);
            // The root view of item_media must be an ImageGridItem, or this cast throws
            // ClassCastException.
            mMediaGrid = (ImageGridItem) itemView;
        }
    }
}
