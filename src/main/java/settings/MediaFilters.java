package settings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The media filters registered for the picker.
 */
public final class MediaFilters {

    public static final List<MediaFilter> filters = new CopyOnWriteArrayList<>();

    private MediaFilters() {
    }
}
