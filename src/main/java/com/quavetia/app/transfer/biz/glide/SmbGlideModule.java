package com.quavetia.app.transfer.biz.glide;

import android.content.Context;

import com.bumptech.glide.c_2;
import com.bumptech.glide.l_2;

import java.io.InputStream;

import app.module.a_2;

import app.transfer.smb.ItemSelection;

import app.transfer.loader.InputStreamLoaderFactory;

/**
 * Pairs ItemSelection models with InputStream data through InputStreamLoaderFactory, which is
 * built with 10.
 */
public class SmbGlideModule extends a_2 {

    @Override
    public void b(Context context, c_2 glide, l_2 registry) {
        registry.a(ItemSelection.class, InputStream.class, new InputStreamLoaderFactory(10));
    }
}
