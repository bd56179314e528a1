/*
 * Receives the media scanner connection's callbacks and only logs them: once when the scanner is
 * ready, and once per finished scan with the resulting URI.
 */
package app.transfer.save;

import android.media.MediaScannerConnection;
import android.net.Uri;

public final class MediaScanListener
        implements MediaScannerConnection.MediaScannerConnectionClient {

    @Override
    public void onMediaScannerConnected() {
        TransTaskEndFragment.LOG.debug("media scan ready");
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        TransTaskEndFragment.LOG.debug("scan -> " + uri);
    }

}
