/*
 * Draws one row of the file preview list. Factory inflates the row layout, and the holder's
 * constructor looks up the five views once. bindData fills those views from a FileInfo: it formats
 * the timestamp, renders the byte size through TextFormat and picks an icon by the name's
 * extension from a static map shared by every holder.
 */
package com.quavetia.app.transfer.page.file.preview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.file.FileInfo;
import com.quavetia.app.transfer.ui.adapter.SimpleViewHolder;
import com.quavetia.app.transfer.page.uc.HolderFactory;
import com.quavetia.app.transfer.utils.TextFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class FilePreviewHolder extends SimpleViewHolder<FileInfo> {

    /**
     * viewType is ignored, so every row uses the same layout.
     */
    public static class Factory implements HolderFactory<FileInfo> {
        @NonNull
        @Override
        public SimpleViewHolder<FileInfo> createHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(2131427455, parent, false);
            return new FilePreviewHolder(view);
        }
    }


    public final static SimpleDateFormat smf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    /**
     * Lookup is case-sensitive, so "photo.JPG" misses and gets the default icon. The four image
     * extensions share one value.
     */
    public final static HashMap<String, Integer> fileIconMap = new HashMap<>();
    static {
        fileIconMap.put("txt", 2131165506);
        fileIconMap.put("apk", 2131165355);
        fileIconMap.put("jpg", 2131165403);
        fileIconMap.put("png", 2131165403);
        fileIconMap.put("jpeg", 2131165403);
        fileIconMap.put("bmp", 2131165403);
    }

    public final AppCompatImageView fileIcon;
    public final TextView fileName;
    public final TextView fileTime;
    public final TextView fileSize;
    public final TextView filePath;

    public FilePreviewHolder(@NonNull View itemView) {
        super(itemView);
        fileIcon = itemView.findViewById(R.id.preview_item_file_icon);
        fileName = itemView.findViewById(R.id.preview_item_file_name);
        fileTime = itemView.findViewById(R.id.preview_item_time);
        fileSize = itemView.findViewById(R.id.preview_item_size);
        filePath = itemView.findViewById(R.id.preview_item_path);
    }

    public FileInfo data;

    @Override
    public void bindData(FileInfo data) {
        this.data = data;
        // data is stored before the null check, so a null item is recorded but leaves the views as
        // they were.
        if (data == null) return;

        String name = data.getName();
        String time = smf.format(new Date(data.getTimestamp()));
        String size = TextFormat.formatByteSize(data.getSize());
        fileIcon.setImageResource(getIconRes(data.getName()));
        fileName.setText(name);
        fileTime.setText(time);
        fileSize.setText(size);
        filePath.setText(data.getPath());
    }

    public final int getIconRes(String fileName) {
        // Only the text after the last dot counts: "a.tar.gz" gives "gz", and "README" is looked
        // up whole and misses. A name made only of dots, such as "...", splits to an empty array
        // because trailing empty strings are dropped, so it takes the early return.
        String[] split = fileName.split("\\.");
        if (split.length < 1) return 2131165506;

        String suffix = split[split.length - 1];
        Integer icon = fileIconMap.get(suffix);
        return icon != null ? icon : 2131165506;
    }
}
