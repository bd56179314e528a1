/*
 * Holds a single FrameLayout as root. The constructor also takes three text views but stores only
 * the root.
 */
package app.binding;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class RootBinding {
    @NonNull
    public final FrameLayout root;

    public RootBinding(@NonNull FrameLayout root,
                       TextView deviceName,
                       TextView connectError,
                       TextView serverUrl) {
        this.root = root;
    }
}
