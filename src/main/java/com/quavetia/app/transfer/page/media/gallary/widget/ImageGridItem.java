/*
 * A square grid cell that shows one media thumbnail, a GIF badge and, for videos, a duration
 * label. Callers call preBindMedia with the size, placeholder, position and engine, and then
 * bindMedia with the item. bindMedia updates the badge, loads the thumbnail through the engine and
 * sets the duration. Tapping the thumbnail reports the bound item and its position to a single
 * listener.
 */
package com.quavetia.app.transfer.page.media.gallary.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavetia.app.matisse.engine.ImageEngine;
import com.quavetia.lib.mpicker.ui.widget.SquareFrameLayout;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.image.ImageData;

public class ImageGridItem extends SquareFrameLayout implements View.OnClickListener {

    public ImageView mThumbnail;
    public ImageView mGifTag;
    public TextView mVideoDuration;
    public ImageData mMedia;
    public PreBindInfo mPreBindInfo;
    public OnMediaGridClickListener mListener;

    public ImageGridItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflates media_grid_item straight into this layout, so the child views exist as soon as the
     * constructor returns.
     */
    public final void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.media_grid_item, this, true);
        mThumbnail = (ImageView) findViewById(R.id.thumbnail);
        mGifTag = (ImageView) findViewById(R.id.gif);
        mVideoDuration = (TextView) findViewById(R.id.video_duration);
        // Only the thumbnail gets this click listener, so onClick sees only taps on it.
        mThumbnail.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored without a listener; mPreBindInfo must already be set, because it
        // supplies the position.
        if (mListener != null) {
            if (v == mThumbnail) {
                mListener.onThumbnailClicked(mMedia, mPreBindInfo.position);
            }
        }
    }

    public void preBindMedia(ImageGridItem.PreBindInfo info) {
        mPreBindInfo = info;
    }

    /**
     * preBindMedia must come first, because setImage dereferences mPreBindInfo; media must be
     * non-null, since each helper below reads it.
     */
    public void bindMedia(ImageData media) {
        mMedia = media;
        setGifTag();
        setImage();
        setVideoDuration();
    }

    public ImageData getMedia() {
        return mMedia;
    }

    public final void setGifTag() {
        mGifTag.setVisibility(mMedia.isGif() ? VISIBLE : GONE);
    }

    public final void setImage() {
        // GIFs use the GIF thumbnail loader; every other item, videos included, uses the plain
        // thumbnail loader.
        if (mMedia.isGif()) {
            mPreBindInfo.engine.loadGifThumbnail(getContext(), mPreBindInfo.mResize, mPreBindInfo.mPlaceholder,
                    mThumbnail, mMedia.getContentUri());
        } else {
            mPreBindInfo.engine.loadThumbnail(getContext(), mPreBindInfo.mResize, mPreBindInfo.mPlaceholder,
                    mThumbnail, mMedia.getContentUri());
        }
    }

    public final void setVideoDuration() {
        if (mMedia.isVideo()) {
            mVideoDuration.setVisibility(VISIBLE);
            // The duration is divided by 1000 as milliseconds and formatted as elapsed time, so
            // 125000 gives 125 seconds, shown as 02:05.
            mVideoDuration.setText(DateUtils.formatElapsedTime((mMedia.getDuration()) / 1000L));
        } else {
            mVideoDuration.setVisibility(GONE);
        }
    }

    public void setOnMediaGridClickListener(OnMediaGridClickListener listener) {
        mListener = listener;
    }

    public interface OnMediaGridClickListener {

        void onThumbnailClicked(ImageData item, int position);
    }

    /**
     * Carries the values the cell reads when it loads and handles clicks; the adapter builds a new
     * one on each bind.
     */
    public static class PreBindInfo {
        public int position;
        public int mResize;
        public Drawable mPlaceholder;
        public final ImageEngine engine;

        public PreBindInfo(int resize, Drawable placeholder, int position, ImageEngine imageEngine) {
            mResize = resize;
            mPlaceholder = placeholder;
            this.position = position;
            this.engine = imageEngine;
        }
    }
}
