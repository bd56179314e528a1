/*
 * Lists the selected files in a RecyclerView and adds one extra row at the end for adding files.
 * The base adapter's count covers the data; this class reports one more, gives that last position
 * view type 1 and skips binding it, and the factory then creates an AddRowHolder for it.
 * FileHolder writes the size and name through a CardItemBinding and attaches listeners to the
 * remove button and the row, each built with the callback. AddRowHolder attaches one listener to
 * its add-new layout.
 */
package app.fileselect;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.binding.CardItemBinding;
import app.contactimport.ClickDispatcher;
import l7.TaskClickListener;
import app.ui.action.ActionClickListener;
import app.util.ColorUtils;
import androidx.viewbinding.ViewBindings;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.file.FileData;

import ui.decoration.BindableAdapter;
import ui.decoration.BindableViewHolder;

public final class FileSelectorAdapter extends BindableAdapter<FileData> {
  
  public FileSelectorAdapter(ActivityFileAdapter callback) {
    super(callback);
  }
  
  //============================================================================================
  // Override methods to support adding a "add new files" option at the end of list
  //============================================================================================
  @Override
  public int getItemCount() {
    // E.g. three selected files give four rows, the fourth being the add row; an empty selection
    // still shows that single row.
    return super.getItemCount() + 1;
  }
  
  @Override
  public int getItemViewType(int position) {
    // Positions inside the data range are file rows (0); the one position equal to the data size
    // is the add row (1), matching FileHolderFactory.create.
    return (position < super.getItemCount()) ? 0 : 1;
  }
  
  @Override
  public void onBindViewHolder(@NonNull BindableViewHolder<FileData> holder, int position) {
    // The add row has no FileData at its position, so nothing is passed to the base bind for it.
    if (position < super.getItemCount()) {
      super.onBindViewHolder(holder, position);
    }
  }
  //============================================================================================
  // Adapter Callback
  //============================================================================================
  public interface AdapterCallback {}
  
  //============================================================================================
  // File Data Holder
  //============================================================================================
  public static final class FileHolder extends BindableViewHolder<FileData> {
    
    /**
     * Assigned only when all four child views are found; otherwise the constructor throws.
     */
    public final CardItemBinding binding;
    /**
     * Last item passed to bind; null before the first bind or after binding null.
     */
    public FileData currentFile;
    
    public FileHolder(@NonNull View itemView, AdapterCallback callback) {
      super(itemView);
      
      // id of the view that could not be found, reported when binding fails
      int missingId = R.id.btn_remove;
      AppCompatTextView btnRemove =
          (AppCompatTextView) ViewBindings.findChildViewById(itemView, R.id.btn_remove);
      // Each step records the ID it is about to look up, so on failure missingId names the first
      // absent view; e.g. a missing icon reports item_file_icon.
      if (btnRemove != null) {
        missingId = R.id.item_file_icon;
        AppCompatImageView fileIcon =
            (AppCompatImageView) ViewBindings.findChildViewById(itemView, R.id.item_file_icon);
        if (fileIcon != null) {
          missingId = R.id.item_file_name;
          TextView fileName = (TextView) ViewBindings.findChildViewById(itemView, R.id.item_file_name);
          if (fileName != null) {
            missingId = R.id.item_file_size;
            TextView fileSize = (TextView) ViewBindings.findChildViewById(itemView, R.id.item_file_size);
            if (fileSize != null) {
              // bind later writes the formatted size to networkCard and the name to networkIcon,
              // so those binding fields must resolve to text views.
              binding = new CardItemBinding((ViewGroup) itemView, btnRemove, fileIcon, fileName,
                  fileSize, 4);
              btnRemove.setOnClickListener(new ClickDispatcher(3, this, callback));
              binding.getRootLayout().setOnClickListener(new TaskClickListener(4, this, callback));
              // Returning here skips the throw below, which runs only when a lookup returned null.
              return;
            }
          }
        }
      }
      // The ID is turned into a resource name so the exception says which layout child is missing.
      String resourceName = itemView.getResources().getResourceName(missingId);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
    
    @Override
    public void bind(@Nullable FileData data) {
      currentFile = data;
      // A null item changes no text, so the views keep what the previously bound file showed.
      if (data != null) {
        ((TextView) binding.networkCard).setText(ColorUtils.formatFileSize(data.getSize()));
        ((TextView) binding.networkIcon).setText(data.getName());
      }
    }
  }
  
  //============================================================================================
  // Add New File Row Holder
  //============================================================================================
  public static final class AddRowHolder extends BindableViewHolder<FileData> {
    public static final int VIEW_TYPE_ADD = 0;
    
    public AddRowHolder(@NonNull View itemView, AdapterCallback callback) {
      super(itemView);
      
      // The result is used unchecked, so the add-row layout must contain item_add_new_layout or
      // construction fails.
      View addNewLayout = itemView.findViewById(R.id.item_add_new_layout);
      addNewLayout.setOnClickListener(new ActionClickListener(callback, 15));
    }
    
    /**
     * Nothing to bind: onBindViewHolder skips the add row's position, so this holder gets no data.
     */
    @Override
    public void bind(@Nullable FileData data) {
    }
  }
}
