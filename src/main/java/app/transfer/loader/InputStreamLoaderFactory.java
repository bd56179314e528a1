/*
 * Glide factory that builds the stream loader for ItemSelection models. Every kind gives an
 * SmbModelLoader.
 */
package app.transfer.loader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import app.glide.SmbModelLoader;
import app.lan.model.ItemSelection;

/**
 * Glide factory of the stream loaders; kind 10 gives the loader of PC (SMB) files.
 */
public final class InputStreamLoaderFactory implements ModelLoaderFactory<ItemSelection, InputStream> {
    public final int kind;

    public InputStreamLoaderFactory(int kind) {
        this.kind = kind;
    }

    @NonNull
    @Override
    public ModelLoader<ItemSelection, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
        // Kind 10 and any other value fall through to the same loader.
        switch (kind) {
            case 10:
            default:
                return new SmbModelLoader();
        }
    }

    /**
     * The factory holds no resources, so teardown has nothing to release.
     */
    @Override
    public void teardown() {
    }
}
