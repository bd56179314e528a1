/*
 * Binds one ImageData to a grid tile and reports taps and check toggles to a callback. An item
 * with a save path shows its saved image, loaded through the image engine, and cannot be checked.
 * Any other item shows its type icon, size, name, video length, and a checkmark whose state comes
 * from the callback. The abstract Factory is both the adapter's holder factory and the callback.
 * One object given to the adapter therefore creates every holder, answers their events, and shares
 * one image engine among them.
 */
package com.quavetia.app.transfer.page.media.save;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavetia.app.matisse.engine.ImageEngine;
import com.quavetia.app.matisse.engine.impl.GlideEngine;
import com.quavetia.lib.mpicker.ui.widget.CheckView;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.image.ImageData;
import com.quavetia.app.transfer.ui.adapter.SimpleViewHolder;
import com.quavetia.app.transfer.utils.TextFormat;

public class MediaGridViewHolder extends SimpleViewHolder<ImageData> {

    @BindView(R.id.v_infoLayout)
    public RelativeLayout         vInfoLayout;
    @BindView(R.id.v_savedImage)
    public AppCompatImageView     vSavedImage;
    @BindView(R.id.v_videoDuration)
    public TextView               vVideoDuration;
    @BindView(R.id.v_mediaType)
    public AppCompatImageView     vMediaType;
    @BindView(R.id.v_mediaSize)
    public TextView               vMediaSize;
    @BindView(R.id.v_videoLength)
    public TextView               vVideoLength;
    @BindView(R.id.v_mediaName)
    public TextView               vMediaName;
    @BindView(R.id.v_checkView)
    public CheckView vCheckView;
    @BindView(R.id.v_checkLayout)
    public FrameLayout            vCheckLayout;

    public final Callback callback;
    public final ImageEngine engine;
    /**
     * Stays null until the first bindData, so taps before binding are ignored.
     */
    public ImageData data;

    private MediaGridViewHolder(@NonNull View itemView,
        Callback callback,
        ImageEngine engine) {
        super(itemView);
        this.engine = engine;
        this.callback = callback;
        ButterKnife.bind(this, itemView);
        // A tap on the tile goes to onClick, and a tap on the check area goes to onCheckToggle.
        // The position is read at tap time, so it reflects the adapter's current layout.
        itemView.setOnClickListener(v -> {
            if (data != null) {
                callback.onClick(getAdapterPosition(), data);
            }
        });
        vCheckLayout.setOnClickListener(v -> {
            if (data != null) {
                if(!TextUtils.isEmpty(data.getSavePath())){
                    // 已保存的资源不可选择
                    return;
                }
                callback.onCheckToggle(getAdapterPosition(), data);
            }
        });

    }


    @Override
    public void bindData(ImageData data) {
        this.data = data;
        // Saved and unsaved tiles show different views. Both branches set every visibility they
        // touch, so a recycled holder leaves nothing over from its last item.
        if(!TextUtils.isEmpty(data.getSavePath())){
            // 已保存的资源
            vSavedImage.setVisibility(View.VISIBLE);
            vInfoLayout.setVisibility(View.GONE);
            vVideoDuration.setVisibility(data.isVideo() ? View.VISIBLE : View.GONE);
            // The duration is divided by 1000 before formatting, so 65000 becomes 65.
            vVideoDuration.setText(TextFormat.formatTime(data.getDuration() / 1000));
            // The tile's current width and height are passed as the target size for loading the
            // saved image.
            engine.loadImage(itemView.getContext(),
                itemView.getWidth(),
                itemView.getHeight(),
                vSavedImage,
                Uri.parse(data.getSavePath())
            );
            // The info and checkmark code below applies only to unsaved items.
            return;
        }else{
            vSavedImage.setVisibility(View.GONE);
            vVideoDuration.setVisibility(View.GONE);
            vInfoLayout.setVisibility(View.VISIBLE);
        }

        if (data.isVideo()) {
            vMediaType.setImageResource(R.drawable.icon_video);
            vVideoLength.setVisibility(View.VISIBLE);
            vVideoLength.setText(TextFormat.formatTime(data.getDuration() / 1000));
        }else{
            vMediaType.setImageResource(R.drawable.icon_image);
            vVideoLength.setVisibility(View.GONE);
        }
        vMediaSize.setText(TextFormat.formatByteSize(data.getSize()));
        vMediaName.setText(data.getDisplayName());

        // The callback decides the checkmark on every bind, so the holder keeps no selection
        // state.
        boolean isSelected = callback.isSelected(data);
        vCheckView.setChecked(isSelected);

    }

    public interface Callback {

        boolean isSelected(ImageData item);

        void onClick(int position, ImageData item);

        void onCheckToggle(int position, ImageData item);
    }

    public static abstract class Factory implements SimpleViewHolder.HolderFactory<ImageData>, Callback {
        /**
         * One engine per factory, shared by every holder the factory creates.
         */
        public final ImageEngine engine = new GlideEngine();

        @NonNull
        @Override
        public SimpleViewHolder<ImageData> createHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_media_grid, parent, false);
            // The factory passes itself as the callback, so holder events reach the subclass's
            // overrides.
            return new MediaGridViewHolder(view, this, engine);
        }

    }
}
