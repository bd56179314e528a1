/*
 * Builds and fills one breadcrumb entry. The nested factory inflates the entry and hands each
 * holder the root label. bind() shows that label at adapter position 0 and the folder name
 * everywhere else. It greys out the last entry by comparing the entry's position with the size of
 * the shared folder stack.
 */
package app.transfer.fileselect;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.R;

import ui.decoration.BindableViewHolder;

import app.binding.ItemFileSelectorNavPathBinding;

import app.contactimport.ClickDispatcher;

import java.io.File;

public final class PathItemHolder extends BindableViewHolder
{
    public final ItemFileSelectorNavPathBinding views;
    public final PathItemOwner owner;

    public final String rootLabel;

    public File file;

    @Override
    public final void bind(Object val)
    {
        file = (File) val;

        // getAdapterPosition() returns RecyclerView.NO_POSITION (-1) while the adapter is
        // changing; in that case the folder name is shown, not the root label.
        int position = getAdapterPosition();
        String name = file != null ? file.getName() : "";
        String text = position != 0 ? name : rootLabel;
        ((TextView) views.label).setText(text);

        FileSelectorViewModel vm = ((NavPathHolderFactoryImpl) owner).fragment.viewModel;
        // Every entry except the last is black. With a stack of 3, positions 0 and 1 give 1 and 2,
        // both below 3, while position 2 gives 3, so it is grey.
        int color = position + 1 < vm.folderStack.size() ? Color.BLACK : Color.GRAY;
        ((TextView) views.label).setTextColor(color);
    }

    public PathItemHolder(View itemView, PathItemOwner holder, String rootLabel)
    {
        super(itemView);

        owner = holder;
        views = ItemFileSelectorNavPathBinding.bind(itemView);
        this.rootLabel = rootLabel;

        itemView.setOnClickListener(new ClickDispatcher(2, this, owner));
    }

    public static abstract class PathItemFactory implements
            BindableViewHolder.Factory<File>, PathItemOwner
    {
        public final String rootLabel;

        public PathItemFactory(String rootLabel)
        {
            this.rootLabel = rootLabel;
        }

        @Override
        public final BindableViewHolder create(RecyclerView parent, int viewType)
        {

            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_file_selector_nav_path, parent, false);

            return new PathItemHolder(view, this, rootLabel);
        }
    }

    public interface PathItemOwner
    {
    }
}
