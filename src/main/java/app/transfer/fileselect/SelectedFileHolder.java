/*
 * Builds and fills one row of the selected-files list. The nested factory inflates the row and
 * hands each holder the storage label and root path. bind() shows the name, a folder's cached item
 * count or a file's size, the matching icon, and the full path with the root part replaced by the
 * label.
 */
package app.transfer.fileselect;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.CardItemBinding;

import com.quavetia.app.transfer.R;

import ui.decoration.BindableViewHolder;

import util.ColorUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class SelectedFileHolder extends BindableViewHolder
{
    public final CardItemBinding views;
    public final SelectedFileOwner owner;

    public final String rootLabel;
    public final String rootPath;

    public SelectedFileHolder(View view, SelectedFileOwner owner, String rootLabel, String rootPath)
    {
        super(view);

        this.owner = owner;
        this.views = CardItemBinding.bindItemFile(view);
        this.rootLabel = rootLabel;
        this.rootPath = rootPath;
    }

    @Override
    public final void bind(Object val)
    {
        File file = (File) val;
        // A null item leaves the row as an earlier binding left it.
        if (file != null)
        {

            String fName = file.getName();

            String ext = "";
            if (file.isDirectory())
            {
                // The owner is assumed to be SelectedFileHolderFactoryImpl. Counts come from the
                // shared view model and are 0 when a folder has no stored entry.
                FileSelectorViewModel vm = ((SelectedFileHolderFactoryImpl) owner).fragment.viewModel;
                Integer stored;
                int count;
                if (file.isDirectory() && (stored = vm.folderItemCounts.get(file)) != null)
                {
                    count = stored;
                }
                else
                {
                    count = 0;
                }
                ext = String.format(Locale.CHINA, "%d项", count);

                ((AppCompatImageView) views.closeButton).setImageResource(R.drawable.svg_icon_file_folder);
            }
            else if (file.isFile())
            {
                ext = ColorUtils.formatSize(file.length());
                ((AppCompatImageView) views.closeButton).setImageResource(R.drawable.svg_icon_file_txt);
            }
            ((TextView) views.networkIcon).setText(fName);
            ((TextView) views.networkCard).setText(ext);

            // String.replace swaps every occurrence of the root path. For example, with rootPath
            // "/sdcard" and label "Local", "/sdcard/Docs/a.txt" is shown as "Local/Docs/a.txt".
            String absPath = file.getAbsolutePath().replace(rootPath, rootLabel);
            views.tipText.setText(absPath);
        }
    }


    static
    {
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    }

    /**
     * Marker interface with no methods.
     */
    public interface SelectedFileOwner
    {

    }

    /**
     * The factory implements the owner interface as well, so every holder it creates gets the
     * factory itself as its owner.
     */
    public static abstract class SelectedFileHolderFactory
            implements BindableViewHolder.Factory<File>, SelectedFileOwner
    {
        public final String rootLabel;
        public final String rootPath;

        public SelectedFileHolderFactory(String rootLabel, String rootPath)
        {
            this.rootLabel = rootLabel;
            this.rootPath = rootPath;
        }

        @Override
        public final BindableViewHolder create(RecyclerView parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_file_selected_data_list, parent, false);
            return new SelectedFileHolder(view, this, rootLabel, rootPath);
        }
    }
}
