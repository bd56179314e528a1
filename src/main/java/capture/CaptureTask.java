package capture;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Adds a photo just taken to the media store, so the picker lists it, and tells the listener its
 * uri.
 */
public final class CaptureTask implements MediaScannerConnection.OnScanCompletedListener {
    public final String path;
    public final Listener listener;

    public CaptureTask(Context context, String path, Listener listener) {
        this.path = path;
        this.listener = listener;
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{"image/jpeg"}, this);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        listener.onCaptureScanned(path, uri);
    }

    public interface Listener {
        default void onCaptureScanned(String path, Uri uri) {
        }
    }
}
