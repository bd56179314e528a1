/*
 * Adapts a list to a RecyclerView: holders come from the supplied factory, and each position binds
 * its item through the holder's bind.
 */
package ui.decoration;

import android.annotation.SuppressLint;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bindable adapter wrapper.
 *
 */
public class BindableAdapter<T> extends RecyclerView.Adapter<BindableViewHolder<T>> {
  public final ArrayList<T>                  items;
  public final BindableViewHolder.Factory<T> factory;

  /**
   * Instantiates a new Bindable adapter.
   *
   * @param factory the factory
   */
  public BindableAdapter(BindableViewHolder.Factory<T> factory) {
    this.items = new ArrayList<>();
    this.factory = factory;
  }

  /**
   * The parent passed in is the RecyclerView itself. The factory returns a raw holder, hence the
   * unchecked use.
   */
  @NonNull
  @Override
  public final BindableViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    //noinspection unchecked
    return factory.create((RecyclerView) parent, viewType);
  }

  @Override
  public void onBindViewHolder(@NonNull BindableViewHolder<T> holder, int position) {
    holder.bind(items.get(position));
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @SuppressLint("NotifyDataSetChanged")
  public final void setItems(List<T> data) {
    // Replaces the whole list with a copy of the input, and null leaves it empty. The full refresh
    // then redraws every row.
    items.clear();
    if (data != null) {
      items.addAll(data);
    }
    notifyDataSetChanged();
  }
}
