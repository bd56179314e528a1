/*
 * Media helpers: a size text through the shared Formatter, and a copy of a transfer MediaItem's
 * fields into the picker's MediaItem2 in constructor order.
 */
package common;

import com.quavetia.app.transfer.bo.trans.MediaItem;

import app.media.MediaItem2;
import format.Formatter;

public final class MediaUtils {

    private MediaUtils() {
    }

    public static String formatSize(long size) {
        return Formatter.formatSize(size);
    }

    public static MediaItem2 toMediaItem2(MediaItem item) {
        return new MediaItem2(item.getId(), item.getMimeType(), item.getUri(), item.getSize(),
                item.getDuration(), item.getDisplayName(), item.getAlbumName());
    }
}
