/*
 * Renders one breadcrumb segment of a browse path. Position 0 shows a fixed root label, later
 * positions show the item's name, and the last segment is drawn black while earlier ones are gray.
 * Clicks go to TaskClickListener with action 0, which trims the path stack back to this segment.
 */
package l7;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import android.view.LayoutInflater;
import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.R;

import app.lan.browse.BrowserPathError;
import app.lan.model.ItemSelection;
import app.binding.ItemFileSelectorNavPathBinding;

import ui.decoration.BindableViewHolder;

public final class NavPathViewHolder extends BindableViewHolder {
    public final ItemFileSelectorNavPathBinding binding;
    public final NavPathCallback callback;
    public final String rootLabel;
    public ItemSelection item;

    public interface NavPathCallback {}

    public NavPathViewHolder(View itemView, NavPathCallback callback, String rootLabel) {
        super(itemView);
        this.binding = ItemFileSelectorNavPathBinding.bind(itemView);
        this.callback = callback;
        this.rootLabel = rootLabel;
        itemView.setOnClickListener(new TaskClickListener(0, this, callback));
    }

    @Override
    public void bind(Object item) {
        this.item = (ItemSelection) item;
        // Position, not the item, decides the root label; a null item shows an empty string unless
        // it is at position 0.
        int i = getAbsoluteAdapterPosition();
        String path = this.item != null ? this.item.name : "";
        String text = i == 0 ? rootLabel : path;
        ((TextView) binding.label).setText(text);
        // 最后一级路径显示为黑色，其余为灰色
        BrowserPathError browserCallback = ((BrowserPathError) callback);
        // Highlight when this is the last stack entry or beyond: with a stack of 3, positions 0
        // and 1 are gray and 2 is black.
        boolean highlight = (i + 1) >= browserCallback.fragment.viewModel.pathStack.size();
        int color = highlight ? Color.BLACK : Color.GRAY;
        ((TextView) binding.label).setTextColor(color);
    }

    public static abstract class NavPathHolderFactory implements
            BindableViewHolder.Factory<ItemSelection>,
            NavPathCallback {

        public final String rootLabel;

        /**
         * rootLabel is passed on to every holder this factory creates.
         */
        public NavPathHolderFactory(String rootLabel) {
            this.rootLabel = rootLabel;
        }

        @Override
        public BindableViewHolder create(RecyclerView parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_file_selector_nav_path,
                    parent,
                    false);
            return new NavPathViewHolder(view, this, rootLabel);
        }

    }

}
