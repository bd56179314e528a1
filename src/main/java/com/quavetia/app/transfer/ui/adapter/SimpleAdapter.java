/*
 * Feeds a RecyclerView from a list: setData swaps in a whole new list and redraws every row, the
 * factory builds each holder for its view type, and each bound holder receives the item at its
 * adapter position.
 */
package com.quavetia.app.transfer.ui.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.page.uc.HolderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter whose rows come from a holder factory and bind one item each.
 */
public class SimpleAdapter<T> extends RecyclerView.Adapter<SimpleViewHolder<T>> {

    public final HolderFactory<T> factory;
    public List<T> data = new ArrayList<>();

    public SimpleAdapter(HolderFactory<T> factory) {
        this.factory = factory;
    }

    public void setData(List<T> data) {
        // Null becomes an empty list, so the count and bind calls never touch null; a given list
        // is kept by reference, not copied.
        this.data = data != null ? data : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public SimpleViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        return factory.createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder<T> holder, int position) {
        holder.bindData(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
