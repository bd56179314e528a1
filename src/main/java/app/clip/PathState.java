/*
 * Pairs a Path with an optional listener that is null by default, and the listener interface
 * declares no methods.
 */
package app.clip;

import android.graphics.Path;

public final class PathState {
    public final Path path = new Path();
    public PathListener listener = null;

    public interface PathListener {
    }
}
