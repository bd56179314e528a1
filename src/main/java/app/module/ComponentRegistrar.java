package app.module;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

/**
 * Registers components for a {@link Glide} instance.
 */
@Deprecated
public interface ComponentRegistrar {

    /**
     * Implementations add their components to the given registry for this Glide instance.
     */
    void registerComponents(Context context, Glide glide,
                            Registry registry);
}
