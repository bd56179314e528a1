/*
 * Draws one row of the download list and reports clicks on it. Every holder that Factory creates
 * keeps the factory itself as its Callback, so a concrete subclass supplies click handling and
 * per-file download state. bindData fills name, time, size and icon the same way the preview row
 * does. It then shows one of three states: saved, downloading with a percentage, or not
 * downloaded.
 */
package com.quavetia.app.transfer.page.file.save;

import android.content.res.Resources;
import android.text.TextUtils;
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

public class FileSaveHolder extends SimpleViewHolder<FileInfo> {

    /**
     * Subclasses only implement the Callback methods. The inflated layout id is the same one
     * FilePreviewHolder uses.
     */
    public abstract static class Factory implements HolderFactory<FileInfo>, Callback {
        @NonNull
        @Override
        public SimpleViewHolder<FileInfo> createHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(2131427455, parent, false);
            return new FileSaveHolder(view, this);
        }
    }

    /**
     * These methods are queried on every bind and click, so their answers should reflect the
     * current download state.
     */
    public interface Callback {

        void onClick(int position, FileInfo info);

        boolean isDownloading(FileInfo data);

        float downloadProgress(FileInfo data);
    }

    public final static SimpleDateFormat smf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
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
    public final TextView stateTip;
    public final Callback callback;

    public FileSaveHolder(@NonNull View itemView, Callback callback) {
        super(itemView);
        this.callback = callback;
        fileIcon = itemView.findViewById(R.id.preview_item_file_icon);
        fileName = itemView.findViewById(R.id.preview_item_file_name);
        fileTime = itemView.findViewById(R.id.preview_item_time);
        fileSize = itemView.findViewById(R.id.preview_item_size);
        filePath = itemView.findViewById(R.id.preview_item_path);
        stateTip = itemView.findViewById(2131231516);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // data stays null until the first bindData, so a click on an unbound row is
                // dropped. getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a row is
                // being removed.
                if (data == null) return;
                callback.onClick(getAdapterPosition(), data);
            }
        });
    }

    public FileInfo data;

    @Override
    public void bindData(FileInfo data) {
        this.data = data;
        if (data == null) return;

        Resources resources = itemView.getResources();
        String name = data.getName();
        String time = smf.format(new Date(data.getTimestamp()));
        String size = TextFormat.formatByteSize(data.getSize());
        fileIcon.setImageResource(getIconRes(data.getName()));
        fileName.setText(name);
        fileTime.setText(time);
        fileSize.setText(size);

        stateTip.setVisibility(View.VISIBLE);

        // The branches are checked in order, so a file with a store path shows as saved even if
        // the callback still reports it as downloading.
        if (!TextUtils.isEmpty(data.getStorePath())) {
            filePath.setText("已下载: " + data.getStorePath());
            stateTip.setText("点击打开");
            stateTip.setTextColor(resources.getColor(2131034757));
        } else if (callback.isDownloading(data)) {
            // Progress is treated as a fraction and scaled by 100, so 0.4567 shows as "45.7%". The
            // %% prints a literal percent sign.
            filePath.setText(String.format(Locale.CHINA, "下载中: %.1f%%", callback.downloadProgress(data) * 100));
            stateTip.setText("下载中");
            stateTip.setTextColor(resources.getColor(2131034757));
        } else {
            filePath.setText("未下载");
            stateTip.setText("点击下载");
            // The not-downloaded state uses a different color resource from the other two states.
            stateTip.setTextColor(resources.getColor(2131034759));
        }
    }

    public final int getIconRes(String fileName) {
        // Same rule as the preview row: only the text after the last dot is looked up,
        // case-sensitively. A name made only of dots gets the default icon.
        String[] split = fileName.split("\\.");
        if (split.length < 1) return 2131165506;

        String suffix = split[split.length - 1];
        Integer icon = fileIconMap.get(suffix);
        return icon != null ? icon : 2131165506;
    }
}
