/*
 * Shows one media item of a swipeable preview as its own fragment. The item reaches the fragment
 * as JSON in its arguments and is decoded once the view exists. It then drives three things: a
 * play button that hands videos to an external viewer, a zoomable image view loaded through a
 * shared Glide-backed engine, and single taps reported to the parent fragment. The parent must
 * implement OnFragmentInteractionListener, which attach enforces, and detach drops the reference.
 */
package com.quavetia.app.transfer.page.media.gallary;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.quavetia.app.matisse.engine.ImageEngine;
import com.quavetia.app.matisse.engine.impl.GlideEngine;
import com.quavetia.app.matisse.listener.OnFragmentInteractionListener;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.image.ImageData;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FragmentPreviewPageItem extends Fragment {

    /**
     * Static, so every page instance shares this one engine, created when the class loads.
     */
    public static final ImageEngine imageEngine = new GlideEngine();

    public OnFragmentInteractionListener mListener;

    /**
     * Serializes the item with Gson under the key args_item, so the system can rebuild the
     * fragment from its arguments alone; onViewCreated reads the same key back.
     */
    public static FragmentPreviewPageItem newInstance(ImageData imageData) {
        FragmentPreviewPageItem fragment = new FragmentPreviewPageItem();
        Bundle args = new Bundle();
        args.putString("args_item", new Gson().toJson(imageData));
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentPreviewPageItem() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_preview_item, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireArguments throws if the fragment was created without arguments; a missing string
        // makes Gson return null, and the next line then leaves the inflated layout as it is.
        ImageData item = new Gson().fromJson(requireArguments().getString("args_item"), ImageData.class);
        if (item == null) return;
        View playButton = view.findViewById(R.id.play_circle);
        if (item.isVideo()) {
            playButton.setVisibility(View.VISIBLE);
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(item.getContentUri(), "video/*");
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getContext(), R.string.error_no_video_activity,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            playButton.setVisibility(View.GONE);
        }
        ImageViewTouch zoomableImageView = view.findViewById(R.id.image_view);
        zoomableImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        zoomableImageView.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
            @Override
            public void onSingleTapConfirmed() {
                // mListener is null after onDetach, so a tap that arrives then is dropped.
                if (mListener != null) {
                    mListener.onPreviewItemClick();
                }
            }
        });
        // load image
        Point point = getBitmapBound(requireContext().getContentResolver(), item.getContentUri());
        // The decoded bounds become the load size as they are: (0, 0) when the content cannot be
        // opened, and BitmapFactory's -1 values when it cannot be decoded.
        if (item.isGif()) {
            imageEngine.loadGifImage(getContext(), point.x,
                    point.y, zoomableImageView, item.getContentUri());
        } else {
            imageEngine.loadImage(getContext(), point.x,
                    point.y, zoomableImageView, item.getContentUri());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        // Only the parent fragment is checked, not the activity, so a page added directly to an
        // activity fails here with a RuntimeException.
        if (parent instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) parent;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Reads only the image bounds; returns (0, 0) when the content can't be opened.
     */
    public static Point getBitmapBound(ContentResolver resolver, Uri imageUri) {
        // Stays null if openInputStream throws, which is why the finally block checks before
        // closing.
        InputStream inputStream = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeStream reads only the header and fills outWidth
            // and outHeight without allocating pixels; a 4000 by 3000 JPEG yields Point(4000,
            // 3000).
            options.inJustDecodeBounds = true;
            inputStream = resolver.openInputStream(imageUri);
            BitmapFactory.decodeStream(inputStream, null, options);
            int[] bounds = new int[]{options.outWidth, options.outHeight,};
            return new Point(bounds[0], bounds[1]);
        } catch (FileNotFoundException e) {
            return new Point(0, 0);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ex) {
                // A failure while closing is only logged, so it never replaces the return value
                // already computed.
                ex.printStackTrace();
            }
        }
    }
}
