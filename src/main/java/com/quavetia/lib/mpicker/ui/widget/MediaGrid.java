/*
 * Builds one picker cell: the constructor inflates the thumbnail, GIF badge and duration views and
 * adds a CheckView at the top end; bind fills them from one MediaItem2 using options; taps on the
 * thumbnail or check mark reach the listener as onClick or onCheck. options must be assigned
 * before bind, and the countable flag it carries decides whether setCheckedNum or setChecked may
 * be called afterwards.
 */
package com.quavetia.lib.mpicker.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quavetia.app.transfer.R;

import app.media.MediaItem2;
import app.settings.MediaTypes;

/**
 * Square media cell: thumbnail, GIF badge, video duration and a check view.
 */
public class MediaGrid extends SquareFrameLayout implements View.OnClickListener {

    public final ImageView thumbnail;
    public final CheckView checkView;
    public final ImageView gifTag;
    public final TextView videoDuration;
    /**
     * Public field with no setter; bind dereferences it, so it must be set first.
     */
    public Options options;
    public MediaItem2 media;
    public OnMediaGridClickListener listener;

    public MediaGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.media_grid_item, this, true);
        thumbnail = findViewById(R.id.thumbnail);
        gifTag = findViewById(R.id.gif);
        videoDuration = findViewById(R.id.video_duration);
        checkView = new CheckView(context);
        checkView.setId(R.id.check_view);
        // WRAP_CONTENT is enough since CheckView measures itself to a fixed 48dp.
        addView(checkView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        thumbnail.setOnClickListener(this);
        checkView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps are ignored.
        if (listener == null) return;
        if (v == thumbnail) {
            listener.onClick();
        } else if (v == checkView) {
            listener.onCheck();
        }
    }

    public void bind(MediaItem2 item) {
        media = item;
        gifTag.setVisibility(MediaTypes.isGif(item.mimeType) ? VISIBLE : GONE);
        // Set on every bind before any state setter, because the CheckView setters throw when the
        // mode does not match.
        checkView.setCountable(options.countable);
        // The thumbnail is decoded at resize by resize pixels and centre-cropped, with the
        // placeholder shown while loading.
        RequestOptions request = new RequestOptions()
                .override(options.resize, options.resize)
                .placeholder(options.placeholder)
                .centerCrop();
        if (MediaTypes.isGif(item.mimeType)) {
            // GIFs load as a bitmap, so the cell shows a still frame instead of playing.
            Glide.with(getContext()).asBitmap().load(item.uri).apply(request).into(thumbnail);
        } else {
            Glide.with(getContext()).load(item.uri).apply(request).into(thumbnail);
        }
        if (MediaTypes.isVideo(item.mimeType)) {
            videoDuration.setVisibility(VISIBLE);
            // duration is in milliseconds: 75000 becomes 75 seconds and is shown as 01:15.
            videoDuration.setText(DateUtils.formatElapsedTime(item.duration / 1000));
        } else {
            videoDuration.setVisibility(GONE);
        }
    }

    public void setCheckEnabled(boolean enabled) {
        checkView.setEnabled(enabled);
    }

    public void setCheckedNum(int checkedNum) {
        checkView.setCheckedNum(checkedNum);
    }

    public void setChecked(boolean checked) {
        checkView.setChecked(checked);
    }

    public void setOnMediaGridClickListener(OnMediaGridClickListener listener) {
        this.listener = listener;
    }

    public interface OnMediaGridClickListener {
        void onClick();

        void onCheck();
    }

    public static final class Options {
        public final int resize;
        public final Drawable placeholder;
        public final boolean countable;

        public Options(int resize, Drawable placeholder, boolean countable) {
            this.resize = resize;
            this.placeholder = placeholder;
            this.countable = countable;
        }
    }
}
