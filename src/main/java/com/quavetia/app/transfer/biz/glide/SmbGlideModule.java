/*
 * Adds a loader to Glide so that image requests can take an ItemSelection as their model and read
 * its data as an InputStream.
 */
package com.quavetia.app.transfer.biz.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;

import java.io.InputStream;

import com.bumptech.glide.module.AppGlideModule;

import app.lan.model.ItemSelection;

import app.transfer.loader.InputStreamLoaderFactory;

@GlideModule
public class SmbGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // append adds this loader after Glide's built-in loaders instead of replacing them, and
        // the 10 goes to the factory unchanged.
        registry.append(ItemSelection.class, InputStream.class, new InputStreamLoaderFactory(10));
    }
}
