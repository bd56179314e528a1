/*
 * Holds fixed, unmodifiable sets of lowercase image and video extensions for membership tests.
 */
package app.media;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * File-extension tests for image and video files.
 */
public final class MediaTypes {

    public static final Set<String> IMAGE_EXTENSIONS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif")));

    public static final Set<String> VIDEO_EXTENSIONS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "mp4", "m4v", "3gp", "3gpp", "3g2", "mkv", "webm", "ts", "avi", "mov", "mpeg", "mpg", "wmv", "flv")));

    private MediaTypes() {
    }

    public static boolean isImage(String extension) {
        // The argument is the extension without a dot and is lowercased with Locale.US: "JPG"
        // gives true, while ".jpg" and null give false.
        return extension != null && IMAGE_EXTENSIONS.contains(extension.toLowerCase(Locale.US));
    }
}
