/*
 * Row holder for the folder list. It inflates item_select_file, keeps the bound File, and fills
 * the icon, name, modified time and a size column. Taps and the check-mark test both go through
 * Callback, which Factory itself implements. So one anonymous Factory subclass supplies both
 * holder creation for SimpleAdapter and the row behaviour.
 */
package com.quavetia.app.transfer.page.file.select.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.page.file.select.VModelFileSelect;
import com.quavetia.app.transfer.ui.adapter.SimpleViewHolder;
import com.quavetia.app.transfer.utils.TextFormat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileListHolder extends SimpleViewHolder<File> {

    public abstract static class Factory implements SimpleViewHolder.HolderFactory<File>, Callback {

        @Override
        public SimpleViewHolder<File> createHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_select_file, parent, false);
            return new FileListHolder(view, this);
        }
    }

    public interface Callback {

        void onClick(int position, File data);

        boolean isSelected(File data);
    }

    public final AppCompatImageView fileIcon;
    public final TextView fileName;
    public final TextView fileTime;
    public final TextView fileSize;
    public final AppCompatImageView checkView;
    public final Callback callback;

    public File data;

    /**
     * A single formatter is shared by every holder. SimpleDateFormat keeps mutable state, so it
     * has to stay on one thread, which is where RecyclerView binding runs.
     */
    public static final SimpleDateFormat smf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    public FileListHolder(@NonNull View itemView, Callback callback) {
        super(itemView);
        this.callback = callback;
        fileIcon = itemView.findViewById(R.id.file_icon);
        fileName = itemView.findViewById(R.id.file_name);
        fileTime = itemView.findViewById(R.id.file_time);
        fileSize = itemView.findViewById(R.id.file_size);
        checkView = itemView.findViewById(R.id.sel_tag);

        // The current data, possibly null, is forwarded together with the adapter position, which
        // can be NO_POSITION (-1) while the item is changing.
        itemView.setOnClickListener((view) -> {
            callback.onClick(getAdapterPosition(), data);
        });
    }

    @Override
    public void bindData(File data) {
        this.data = data;
        // A null item is still stored, so a click forwards null, but nothing is drawn for it.
        if (data == null) {
            return;
        }

        boolean checked = callback.isSelected(data);

        // INVISIBLE rather than GONE keeps the row layout the same whether or not the file is
        // ticked.
        checkView.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);

        String sFileName = data.getName();
        String sFileSize = "";
        String sFileTime = smf.format(new Date(data.lastModified()));

        // For a directory, the size column shows validChildCount with a unit suffix. For a file,
        // it shows the formatted byte length. For anything else, it stays empty and the icon is
        // left unchanged.
        if (data.isDirectory()) {
            int validChild = VModelFileSelect.validChildCount(data);
            sFileSize = String.format(Locale.CHINA, "%d项", validChild);
            fileIcon.setImageResource(R.drawable.ic_folder);
        } else if (data.isFile()) {
            sFileSize = TextFormat.formatByteSize(data.length());
            fileIcon.setImageResource(R.drawable.ic_file);
        }

        fileName.setText(sFileName);
        fileTime.setText(sFileTime);
        fileSize.setText(sFileSize);
    }

}
