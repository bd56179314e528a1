/*
 * Lists the accepted media types with their MIME strings and extensions, and offers static tests
 * on a MIME string or a set of types. The image and video tests only check a prefix of the MIME
 * string. The set tests treat an empty set as not matching.
 */
package app.settings;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Media types the picker accepts, each with its MIME type and file extensions.
 */
public enum MediaTypes {
    JPEG("image/jpeg", "jpg", "jpeg"),
    PNG("image/png", "png"),
    GIF("image/gif", "gif"),
    BMP("image/x-ms-bmp", "bmp"),
    WEBP("image/webp", "webp"),
    HEIC("image/heic", "heic"),
    MPEG("video/mpeg", "mpeg", "mpg"),
    MP4("video/mp4", "mp4", "m4v"),
    QUICKTIME("video/quicktime", "mov"),
    THREEGPP("video/3gpp", "3gp", "3gpp"),
    THREEGPP2("video/3gpp2", "3g2", "3gpp2"),
    MKV("video/x-matroska", "mkv"),
    WEBM("video/webm", "webm"),
    TS("video/mp2ts", "ts"),
    AVI("video/avi", "avi");

    public final String mimeType;
    public final Set<String> extensions;

    MediaTypes(String mimeType, String... extensions) {
        this.mimeType = mimeType;
        // The varargs go into a HashSet, so a repeated extension is kept once, and the set is
        // wrapped so it cannot be modified.
        this.extensions = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(extensions)));
    }

    public static boolean isImage(String mimeType) {
        // Prefix test only: "image/png" passes, and null returns false instead of throwing.
        return mimeType != null && mimeType.startsWith("image");
    }

    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }

    public static boolean isGif(String mimeType) {
        return mimeType != null && mimeType.equals(GIF.mimeType);
    }

    public static boolean onlyGif(Set<MediaTypes> types) {
        // True only for a set of exactly one element that is GIF. An empty set, or {GIF, PNG},
        // gives false.
        return types.size() == 1 && types.contains(GIF);
    }

    public static boolean onlyImages(Set<MediaTypes> types) {
        for (MediaTypes type : types) {
            if (!isImage(type.mimeType)) return false;
        }
        // The loop returns false at the first non-image. Reaching here with an empty set still
        // gives false, so "only images" needs at least one type.
        return !types.isEmpty();
    }

    public static boolean onlyVideos(Set<MediaTypes> types) {
        for (MediaTypes type : types) {
            if (!isVideo(type.mimeType)) return false;
        }
        return !types.isEmpty();
    }

    public static boolean testMimeType(Set<MediaTypes> types, String mimeType) {
        for (MediaTypes type : types) {
            // Only the argument is lowercased, with Locale.US: "IMAGE/PNG" matches PNG. A null
            // mimeType throws here once the set has at least one element.
            if (type.mimeType.equals(mimeType.toLowerCase(Locale.US))) return true;
        }
        return false;
    }
}
