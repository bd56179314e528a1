/*
 * Provides an empty registerComponents, so subclasses register Glide components only by overriding
 * it.
 */
package app.module;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

public abstract class BaseRegistrar implements ComponentRegistrar {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) { }
}
