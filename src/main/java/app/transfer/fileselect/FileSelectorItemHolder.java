/*
 * Builds and fills one row of the file list. The nested factory inflates the row layout and passes
 * itself to each holder as the owner. The holder checks that all four child views exist and
 * registers a click listener once. bind() then reads the shared view model through the owner to
 * show the selection mark, the name, and either a folder's item count or a file's size.
 */
package app.transfer.fileselect;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.StatusBarBinding;

import app.click.TaskClickListener;

import com.quavetia.app.transfer.R;

import ui.decoration.BindableViewHolder;

import androidx.viewbinding.ViewBindings;

import util.ColorUtils;

import java.io.File;
import java.util.Locale;

/**
 * adapter 单项绑定视图
 */
public final class FileSelectorItemHolder extends BindableViewHolder
{
    public final StatusBarBinding views;
    public final FileSelectorItemOwner owner;

    /**
     * The last value passed to bind(); it may be null.
     */
    public File file;

    @Override
    public final void bind(Object val)
    {
        // The cast requires the adapter to supply File items. A null item leaves the row's views
        // as an earlier binding left them.
        file = (File) val;
        if (file != null)
        {
            // The owner is assumed to be FileSelectorItemFactoryImpl; any other owner type fails
            // here with ClassCastException.
            FileSelectorViewModel vm = ((FileSelectorItemFactoryImpl) owner).fragment.viewModel;
            boolean selected = vm.selectedFiles.contains(file);
            ((AppCompatImageView) views.statusText).setVisibility(!selected ? View.INVISIBLE : View.VISIBLE);
            String fName = file.getName();
            // This stays empty for entries that are neither a directory nor a file, so their
            // second line is blank and their icon keeps its previous image.
            String ext = "";
            if (file.isDirectory())
            {
                Integer stored;
                int count;
                // The count comes from folderItemCounts, and a folder with no stored entry shows
                // 0. For example, a stored 12 is displayed as "12项".
                if (file.isDirectory() && (stored = vm.folderItemCounts.get(file)) != null)
                {
                    count = stored;
                }
                else
                {
                    count = 0;
                }
                ext = String.format(Locale.CHINA, "%d项", count);

                ((AppCompatImageView) views.bottomStatusBar).setImageResource(R.drawable.svg_icon_file_folder);
            }
            else if (file.isFile())
            {
                ext = ColorUtils.formatSize(file.length());
                ((AppCompatImageView) views.bottomStatusBar).setImageResource(R.drawable.svg_icon_file_txt);
            }
            ((TextView) views.root).setText(fName);
            ((TextView) views.mediaGrid).setText(ext);
        }
    }

    public FileSelectorItemHolder(View itemView, FileSelectorItemOwner holder)
    {
        super(itemView);

        owner = holder;

        // missingId moves ahead before each lookup, so when a lookup returns null it names exactly
        // the view that was missing in the exception below.
        int missingId = R.id.check_view;
        AppCompatImageView checkView = (AppCompatImageView) ViewBindings.findChildViewById(itemView, R.id.check_view);
        if (checkView != null)
        {
            missingId = R.id.item_file_icon;
            AppCompatImageView iconView = (AppCompatImageView) ViewBindings.findChildViewById(itemView, R.id.item_file_icon);
            if (iconView != null)
            {
                missingId = R.id.item_file_name;
                TextView nameView = (TextView) ViewBindings.findChildViewById(itemView, R.id.item_file_name);
                if (nameView != null)
                {
                    missingId = R.id.item_file_size;
                    TextView sizeView = (TextView) ViewBindings.findChildViewById(itemView, R.id.item_file_size);
                    if (sizeView != null)
                    {
                        RelativeLayout layout = (RelativeLayout) itemView;
                        views = new StatusBarBinding(checkView, iconView, nameView, sizeView);

                        // The listener receives both this holder and the owner. It is registered
                        // once per holder, not on every bind.
                        itemView.setOnClickListener(new TaskClickListener(2, this, owner));
                        return;
                    }
                }
            }
        }
        String message = "Missing required view with ID: ".concat(itemView.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    /**
     * The factory implements the owner interface as well, so each holder it creates gets the
     * factory itself as its owner.
     */
    public static abstract class FileSelectorItemFactory implements
            BindableViewHolder.Factory<File>, FileSelectorItemOwner
    {

        @Override
        public final BindableViewHolder create(RecyclerView parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_file_selector_data_list, parent, false);

            return new FileSelectorItemHolder(view, this);
        }
    }

    /**
     * Marker interface with no methods; holders only cast the owner to a concrete factory.
     */
    public interface FileSelectorItemOwner
    {
    }
}
