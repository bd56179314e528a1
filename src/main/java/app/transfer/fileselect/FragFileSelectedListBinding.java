package app.transfer.fileselect;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of frag_file_selected_list: the root layout and the list of selected files.
 */
public final class FragFileSelectedListBinding
{
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final RecyclerView selectedFileList;

    public FragFileSelectedListBinding(@NonNull RelativeLayout root, @NonNull RecyclerView selectedFileList)
    {
        this.root = root;
        this.selectedFileList = selectedFileList;
    }
}
