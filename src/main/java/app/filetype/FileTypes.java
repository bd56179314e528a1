package app.filetype;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * File suffixes whose content can be shown as a thumbnail: images, and videos through a frame.
 */
public final class FileTypes {

    public static final Set<String> imageSuffixes = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif")));

    public static final Set<String> previewSuffixes = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "mp4", "m4v", "3gp", "3gpp", "mkv", "webm", "mov", "avi", "ts")));

    private FileTypes() {
    }

    public static boolean isPreviewable(String suffix) {
        return suffix != null && imageSuffixes.contains(suffix.toLowerCase(Locale.US));
    }
}
