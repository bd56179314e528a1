/*
 * Builds the RecyclerView holders for the file selector. View type 1 inflates the trailing add-new
 * row and any other type inflates a file entry. The factory passes itself to each holder as the
 * adapter callback.
 */
package app.fileselect;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.file.FileData;

import ui.decoration.BindableViewHolder;

public abstract class FileHolderFactory
    implements BindableViewHolder.Factory<FileData>, FileSelectorAdapter.AdapterCallback {
  @NonNull
  @Override
  public final BindableViewHolder<FileData> create(@NonNull RecyclerView parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    // Type 1 is what FileSelectorAdapter.getItemViewType returns for the extra last position.
    if (viewType == 1) {
      // Add New Item
      View row = inflater.inflate(R.layout.item_file_selector_v10_add_row, parent, false);
      return new FileSelectorAdapter.AddRowHolder(row, this);
    }
    // Files Data List
    View holder = inflater.inflate(R.layout.item_file_selector_v10_data_list, parent, false);
    return new FileSelectorAdapter.FileHolder(holder, this);
  }
}
