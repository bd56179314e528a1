/*
 * Shows one page of the save preview pager for a single ImageData: a download info card while the
 * item has no save path, otherwise a zoomable image with a play button for videos. newInstance
 * puts the item in the arguments as JSON and onCreate parses it back, so the item survives
 * fragment re-creation. onViewCreated looks up the views and chooses the card or the media view.
 * Taps on either are passed to the parent fragment, which onAttach requires to implement
 * OnFragmentInteractionListener.
 */
package com.quavetia.app.transfer.page.media.save;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.quavetia.app.matisse.engine.ImageEngine;
import com.quavetia.app.matisse.engine.impl.GlideEngine;
import com.quavetia.app.matisse.listener.OnFragmentInteractionListener;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.image.ImageData;
import com.quavetia.app.transfer.page.media.gallary.FragmentPreviewPageItem;
import com.quavetia.app.transfer.utils.TextFormat;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class SaveMediaPreviewItemFragment extends Fragment {
    private static final String ARGS_ITEM = "args_item";

    public ImageData itemData;
    public OnFragmentInteractionListener mListener;
    public RelativeLayout vInfoLayout;
    public TextView vMediaSize, vMediaName, vVideoDuration, vMissTip;
    public AppCompatImageView vMediaType;
    public View vVideoPlayButton;
    /**
     * Static, so all pages share one Glide-based engine.
     */
    public static final ImageEngine imageEngine = new GlideEngine();

    public SaveMediaPreviewItemFragment() {
    }

    public static SaveMediaPreviewItemFragment newInstance(ImageData item) {
        SaveMediaPreviewItemFragment fragment = new SaveMediaPreviewItemFragment();
        Bundle b = new Bundle();
        // Stored as a Gson JSON string, so ImageData does not have to be Parcelable.
        b.putString(ARGS_ITEM, new Gson().toJson(item));
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gson returns null for a null JSON string, which the null check in onViewCreated then
        // handles.
        itemData = new Gson().fromJson(requireArguments().getString(ARGS_ITEM), ImageData.class);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_save_media_preview_item, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        vInfoLayout = view.findViewById(R.id.download_info);
        vMediaSize = view.findViewById(R.id.media_size);
        vMediaType = view.findViewById(R.id.media_type);
        vMediaName = view.findViewById(R.id.media_name);
        vVideoDuration = view.findViewById(R.id.video_duration);
        vMissTip = view.findViewById(R.id.miss_tip);
        vVideoPlayButton = view.findViewById(R.id.video_play);
        // Views are still looked up first so the fields are set, but nothing is filled in when the
        // item is missing.
        if (itemData == null) return;
        String savePath = itemData.getSavePath();
        // No save path means nothing is on disk yet, so the info card is shown; otherwise the
        // media is loaded from that path.
        if (savePath == null) setDownloadInfo(itemData);
        else setMediaData(view, itemData, savePath);
    }

    /**
     * 设置下载信息
     */
    public final void setDownloadInfo(ImageData item) {
        vInfoLayout.setVisibility(View.VISIBLE);
        vInfoLayout.setOnClickListener(v -> {
            if (mListener != null) mListener.onPreviewItemClick();
        });
        vMediaName.setText(item.getDisplayName());
        String sizeString = TextFormat.formatByteSize(item.getSize());
        vMediaSize.setText(sizeString);
        // 设置视频时长
        boolean isVideo = item.isVideo();
        vVideoDuration.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        if (isVideo) {
            // getDuration is divided by 1000 with integer division before formatting, so 90500
            // becomes 90 and the remainder is dropped.
            String s = TextFormat.formatTime(item.getDuration() / 1000L);
            vVideoDuration.setText(s);
        }
        vMediaType.setImageResource(isVideo ?
                R.drawable.ic_outline_video_file_24 :
                R.drawable.ic_baseline_insert_photo_24);
    }

    /**
     * 设置多媒体数据
     */
    public final void setMediaData(View view, ImageData item, String savePath) {
        vInfoLayout.setVisibility(View.GONE);
        boolean isVideo = item.isVideo();
        // The same Uri feeds both the play intent and the image load.
        Uri uri = Uri.parse(savePath);
        vVideoPlayButton.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        // The play button is shown and wired only for videos.
        if (isVideo) vVideoPlayButton.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "video/*");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getContext(), R.string.cannot_find_app, Toast.LENGTH_SHORT).show();
            }
        });
        ImageViewTouch imageViewTouch = view.findViewById(R.id.image_view);
        imageViewTouch.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        imageViewTouch.setSingleTapListener(() -> {
            if (mListener != null) mListener.onPreviewItemClick();
        });
        // The image bounds are read through the content resolver first so the engine can load at
        // that width and height.
        Point bitmapBound = FragmentPreviewPageItem.getBitmapBound(requireContext().getContentResolver(), uri);
        // GIFs go through the GIF loader so they animate; all other items load as still images.
        if (item.isGif()) {
            imageEngine.loadGifImage(getContext(), bitmapBound.x, bitmapBound.y, imageViewTouch, uri);
        } else {
            imageEngine.loadImage(getContext(), bitmapBound.x, bitmapBound.y, imageViewTouch, uri);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        // Checks the parent fragment, not the activity, because pages are children of
        // SaveMediaPreviewFragment; any other parent throws.
        if (parentFragment instanceof OnFragmentInteractionListener) {
            mListener = ((OnFragmentInteractionListener) parentFragment);
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the tap lambdas, which check for null, stop forwarding once detached.
        mListener = null;
    }

}
