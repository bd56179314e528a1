/*
 * Shows one entry of a remote file listing in a RecyclerView row: files get a size line, a
 * thumbnail or a default icon, and a selection check box, while folders get a folder icon. The
 * abstract factory inflates the row layout and passes itself as the callback, so bind can reach
 * the owning fragment's selection state through that callback. The constructor must find all four
 * child views or it throws. Clicks and long clicks go to shared listener classes, created with
 * this holder and action codes 2 and 1.
 */
package l7;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import android.view.LayoutInflater;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.quavetia.app.transfer.R;
import com.quavetia.lib.mpicker.ui.widget.CheckView;

import app.binding.StatusBarBinding;
import app.click.TaskLongClickListener;
import app.filetype.FileTypes;
import app.lan.browse.DeviceListCallback;
import app.lan.model.ItemSelection;
import androidx.viewbinding.ViewBindings;
import app.ui.action.ActionClickListener;
import app.util.ColorUtils;

import ui.decoration.BindableViewHolder;

/**
 * 文件列表项ViewHolder
 * 显示单个文件或文件夹的信息（图标、文件名、大小）
 */
public final class FileItemViewHolder extends BindableViewHolder {

    public interface FileItemCallback {}

    public final FileItemCallback callback;
    public final StatusBarBinding binding;
    /**
     * Set by bind on each rebind, so it matches the row currently shown.
     */
    public ItemSelection item;
    public FileItemViewHolder(View itemView,
                               FileItemCallback callback) {
        super(itemView);
        this.callback = callback;

        // missingId is advanced before each lookup, so when a lookup returns null the exception
        // names that view; for example, a missing file_name view gives a message ending with its
        // resource name.
        int missingId = R.id.file_icon;
        AppCompatImageView iconView = (AppCompatImageView) ViewBindings.findChildViewById(itemView, R.id.file_icon);
        if (iconView != null) {
            missingId = R.id.file_info;
            AppCompatTextView infoView = (AppCompatTextView) ViewBindings.findChildViewById(itemView, R.id.file_info);
            if (infoView != null) {
                missingId = R.id.file_name;
                AppCompatTextView nameView = (AppCompatTextView) ViewBindings.findChildViewById(itemView, R.id.file_name);
                if (nameView != null) {
                    missingId = R.id.select_view;
                    CheckView selectView = (CheckView) ViewBindings.findChildViewById(itemView, R.id.select_view);
                    if (selectView != null) {
                        this.binding = new StatusBarBinding(iconView, infoView, nameView, selectView);

                        itemView.setOnClickListener(new ActionClickListener(this, 2));
                        itemView.setOnLongClickListener(new TaskLongClickListener(this, 1));
                        return;
                    }
                }
            }
        }
        // Reached only when one lookup failed; getResourceName turns the id into a readable name
        // for the message.
        String message = "Missing required view with ID: ".concat(itemView.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    @Override
    public void bind(Object item) {
        this.item = (ItemSelection) item;

        // Files and folders are handled in separate branches; an item that is neither only has its
        // name updated below.
        if (this.item.isFile) {
            ((AppCompatTextView) binding.statusText).setVisibility(View.VISIBLE);
            ((AppCompatTextView) binding.statusText).setText(ColorUtils.formatFileSize(this.item.size));
            // 根据文件扩展名和大小决定加载缩略图还是默认图标
            boolean isImageLike;
            // Only files with size at most 8388608 are considered for a thumbnail; an item of
            // exactly that size still qualifies, and one more does not.
            if (this.item.size <= 8388608L) {
                String suffix = this.item.suffix();
                // A suffix counts as previewable if FileTypes accepts it as given, or if it is in
                // previewSuffixes after lowercasing; a null suffix can only pass the first test.
                isImageLike = FileTypes.isPreviewable(suffix)
                        || (suffix != null && FileTypes.previewSuffixes.contains(suffix.toLowerCase()));
            } else {
                // Large files go straight to the fixed text icon. Previewable files load the item
                // itself through Glide, with that same icon as placeholder and on error, so a
                // failed decode still shows an icon.
                isImageLike = false;
            }
            (isImageLike
                    ? (RequestBuilder) ((RequestBuilder) com.bumptech.glide.Glide.with(itemView).load(this.item)
                            .placeholder(R.drawable.svg_icon_file_txt))
                            .error(R.drawable.svg_icon_file_txt)
                    : com.bumptech.glide.Glide.with(itemView).load(Integer.valueOf(R.drawable.svg_icon_file_txt)))
                    .into((AppCompatImageView) binding.root);
            // 处理多选状态
            DeviceListCallback callback1 = (DeviceListCallback) callback;
            // The callback must be a DeviceListCallback. The box shows only in selection mode and
            // is checked when the item's path is among selectedKeys, so selection is keyed by
            // path, not by position.
            if (callback1.fragment.selectionViewModel.isSelectionMode()) {
                CheckView selectView = (CheckView) binding.bottomStatusBar;
                selectView.setVisibility(View.VISIBLE);
                getAbsoluteAdapterPosition();
                selectView.setChecked(callback1.fragment.selectionViewModel.selectedKeys.contains(this.item.path));
            } else {
                ((CheckView) binding.bottomStatusBar).setVisibility(View.GONE);
            }
        } else if (this.item.directory) {
            // 文件夹图标
            com.bumptech.glide.Glide.with(itemView).load(R.drawable.svg_icon_file_folder).into((AppCompatImageView) binding.root);
            ((AppCompatTextView) binding.statusText).setVisibility(View.GONE);
            ((CheckView) binding.bottomStatusBar).setVisibility(View.GONE);
        }
        ((AppCompatTextView) binding.mediaGrid).setText(this.item.name);
    }


    /**
     * Left abstract and used as its own FileItemCallback: create hands this instance to each
     * holder, and bind later casts it to DeviceListCallback, so a subclass used here must be one.
     */
    public static abstract class FileItemHolderFactory implements
            BindableViewHolder.Factory<ItemSelection>,
            FileItemCallback {

        @Override
        public BindableViewHolder create(RecyclerView parent, int viewType) {
            // Inflated with attachToRoot false because RecyclerView attaches the row itself; the
            // layout must hold the four ids the constructor checks.
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_lan_pc_file_list,
                    parent,
                    false);
            return new FileItemViewHolder(view, this);
        }
    }
}
