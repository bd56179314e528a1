package focus;

import app.media.AlbumInfo;

/**
 * The album chosen in the picker's album list, with its position in that list.
 */
public final class AlbumFocus {

    public final int position;
    public final AlbumInfo album;

    public AlbumFocus(int position, AlbumInfo album) {
        this.position = position;
        this.album = album;
    }
}
