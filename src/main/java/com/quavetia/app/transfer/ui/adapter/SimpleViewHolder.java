package com.quavetia.app.transfer.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder of SimpleAdapter: binds one item of type T.
 */
public abstract class SimpleViewHolder<T> extends RecyclerView.ViewHolder {

    public SimpleViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindData(T data);

    public interface HolderFactory<T> extends com.quavetia.app.transfer.page.uc.HolderFactory<T> {
    }
}
