/*
 * Displays one FileData row in a RecyclerView. bind fills a fixed file icon, the name, the
 * formatted size and a location line. When the file is visible, the location is the holder's
 * prefix followed by the path; otherwise it is the bare path. The abstract nested factory inflates
 * the row layout. It passes itself as the click listener and its storage name as the prefix, so a
 * concrete subclass chooses both per screen.
 */
package app.ui.local;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.binding.CardItemBinding;
import app.ui.action.ActionClickListener;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.file.FileData;

import format.Formatter;

import ui.decoration.BindableViewHolder;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class FileViewHolder extends BindableViewHolder {
    public final FileClickListener listener;
    public final CardItemBinding binding;
    public FileData fileData;
    public final String dirPrefix;

    static {
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    }

    @Override
    public final void bind(Object item) {
        // A non-FileData item throws ClassCastException. A null item is stored but skips the view
        // updates.
        this.fileData = (FileData) item;
        FileData fileData = this.fileData;
        if (fileData != null) {
            String name = fileData.getName();
            String size = Formatter.formatSize(fileData.getSize());
            String location;
            if(fileData.isVisible()) {
                // The prefix and path are joined with no separator in between. For example,
                // "Phone/" and "a.txt" give "Phone/a.txt".
                location = String.format(Locale.US, "%s%s", this.dirPrefix, fileData.getPath());
            } else {
                location = fileData.getPath();
            }
            ((AppCompatImageView) this.binding.closeButton).setImageResource(R.drawable.svg_icon_file_txt);
            ((TextView) this.binding.networkIcon).setText(name);
            ((TextView) this.binding.networkCard).setText(size);
            this.binding.tipText.setText(location);
        }
    }

    public FileViewHolder(View view, FileClickListener listener, String dirPrefix) {
        super(view);
        this.listener = listener;
        this.binding = CardItemBinding.bindItemFile(view);
        this.dirPrefix = dirPrefix;
        // The whole row view is clickable, not just one child view.
        view.setOnClickListener(new ActionClickListener(this, 12));
    }


    public interface FileClickListener {
    }

    public abstract static class FileViewHolderFactory implements BindableViewHolder.Factory<FileData>, FileClickListener {
        public final String storageName;

        public FileViewHolderFactory(String storageName) {
            this.storageName = storageName;
        }

        @Override
        public final BindableViewHolder create(RecyclerView parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_selected_data_list, parent, false);
            return new FileViewHolder(itemView, this, storageName);
        }
    }
}
