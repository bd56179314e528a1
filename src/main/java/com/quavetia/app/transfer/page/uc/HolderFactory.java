package com.quavetia.app.transfer.page.uc;

import android.view.ViewGroup;

import com.quavetia.app.transfer.ui.adapter.SimpleViewHolder;

/**
 * Creates the row holders of a list adapter.
 */
public interface HolderFactory<T> {
    SimpleViewHolder<T> createHolder(ViewGroup parent, int viewType);
}
