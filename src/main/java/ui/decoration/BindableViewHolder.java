package ui.decoration;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Bindable view holder
 */
public abstract class BindableViewHolder<D> extends RecyclerView.ViewHolder {
  /**
   * Instantiates a new Bindable view holder.
   *
   * @param itemView the item view
   */
  public BindableViewHolder(@NonNull View itemView) {
    // Subclasses fill their views in bind, which BindableAdapter calls with the item at the bound
    // position.
    super(itemView);
  }

  /**
   * Bind the view's state.
   *
   * @param t the t
   */
  public abstract void bind(D t);

  /**
   * The interface Factory.
   *
   * @param <D> the type parameter
   */
  public interface Factory<D> {
    /**
     * Create bindable view holder.
     *
     * @param parent   the parent
     * @param viewType the view type
     * @return the bindable view holder
     */
    BindableViewHolder create(RecyclerView parent, int viewType);
  }
}
