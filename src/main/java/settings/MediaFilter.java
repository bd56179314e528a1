package settings;

import app.media.MediaItem2;

/**
 * A rule the picker applies to every loaded item; check(item) gives the reason it is refused, or
 * null when it passes.
 */
public interface MediaFilter {

    String check(MediaItem2 item);
}
