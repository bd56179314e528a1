/*
 * Breadcrumb holder for the path stack. Each item shows one directory, in black when it is the
 * stack top and in gray otherwise. Clicks and the top test go through Callback, which is
 * implemented by the same anonymous Factory that creates holders for SimpleAdapter.
 */
package com.quavetia.app.transfer.page.file.select.adapter;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.ui.adapter.SimpleViewHolder;

import java.io.File;

public class PathStackHolder extends SimpleViewHolder<File> {

    public abstract static class Factory implements SimpleViewHolder.HolderFactory<File>, Callback {

        @Override
        public PathStackHolder createHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_select_path, parent, false);
            return new PathStackHolder(view, this);
        }
    }

    public interface Callback {

        void onClick(int position, File data);

        boolean isStackTop(int position);
    }

    public final TextView pathName;
    public final Callback callback;

    public File data;

    public PathStackHolder(@NonNull View itemView, Callback callback) {
        super(itemView);
        this.callback = callback;

        pathName = itemView.findViewById(R.id.path_name);

        itemView.setOnClickListener((view) -> {
            // Clicks are ignored until bindData has stored a directory.
            if (data != null) {
                callback.onClick(getAdapterPosition(), data);
            }
        });
    }

    @Override
    public void bindData(File data) {
        this.data = data;
        Log.d("PathStackHolder", "--->" + data.getPath());
        // The adapter position drives both the label and the color. Position 0, the bottom of the
        // stack, shows a fixed label instead of the directory's own name.
        int position = getAdapterPosition();
        String sPath = data.getName();
        if (position == 0) {
            sPath = "内部存储";
        }

        pathName.setText(sPath);
        // With a stack of 3, positions 0 and 1 are gray and position 2 is black.
        pathName.setTextColor(callback.isStackTop(position) ? Color.BLACK : Color.GRAY);
    }

}
