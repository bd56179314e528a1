/*
 * Opens a tapped video in another app through an ACTION_VIEW intent and shows a toast when no app
 * can handle it; empty taps do nothing.
 */
package app.transfer.media;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.quavetia.app.transfer.R;

import album.ui.AlbumPagerAdapter;
import app.media.MediaItem2;

public final class VideoOpener implements AlbumPagerAdapter.PagerZoomListener {

    public final MediaPreviewFragment fragment;

    public VideoOpener(MediaPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onVideoClick(MediaItem2 mediaItem) {
        int flags = MediaPreviewFragment.DEFAULT_FLAGS;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(mediaItem.uri, "video/*");
        // Lets the receiving app read the item's uri without holding its own permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            fragment.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            String toastMessage = fragment.getString(R.string.tip_error_no_support_video_app);
            Toast.makeText(fragment.getContext(), toastMessage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onEmptyClick() {
    }
}
