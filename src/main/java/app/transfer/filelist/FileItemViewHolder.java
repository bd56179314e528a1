/*
 * Shows one backed-up file as a list row: its name, formatted size and where it was downloaded to.
 * That location comes from the transfer result the owning fragment's view-model holds for the
 * file's index. The factory inflates the row layout and passes itself as host, so the holder
 * reaches that view-model through it. Any host other than a LocalFileItemFactory makes bind throw
 * a ClassCastException.
 */
package app.transfer.filelist;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.action.ActionClickListener;
import app.binding.CardItemBinding;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.file.FileData;
import com.quavetia.app.transfer.db.entity.TransResult;
import format.ColorUtils;
import ui.decoration.BindableViewHolder;

/**
 * 文件列表视图持有器
 */
public final class FileItemViewHolder extends BindableViewHolder
{
    public final CardItemBinding binding;
    public final FileItemHost host;
    public final String localRoot;
    public final String downloadedPrefix;
    public FileData file;

    /**
     * @param localRoot  本地根路径，原生目录，要去掉
     * @param downloadedPrefix  已下载的前缀
     */
    public FileItemViewHolder(View itemView, FileItemHost host, String localRoot,
                              String downloadedPrefix) {
        super(itemView);
        this.host = host;
        this.localRoot = localRoot;
        this.downloadedPrefix = downloadedPrefix;
        this.binding = CardItemBinding.bindItemFile(itemView);
        itemView.setOnClickListener(new ActionClickListener(this, 13));
    }

    @Override
    public final void bind(Object o) {
        FileData item = (FileData) o;
        this.file = item;
        // A null item is stored, and bind returns before any view is touched.
        if (null == item) {
            return;
        }
        TransResult resultRec = (TransResult) ((LocalFileItemFactory) this.host).owner.viewModel
                .resultsBySrcIndex.get(item.getIndexString());
        // 信息
        String fileName = item.getName();
        String fileSize = ColorUtils.formatSize(item.getSize());
        String resultInfo = resultRec != null? resultRec.getResult() : null;
        // No result record, or a record whose result is null, shows the not-downloaded text.
        if (resultInfo == null) {
            resultInfo = "未下载";
        }
        else {
            // Only a result starting with localRoot is rewritten: with localRoot "/r" and prefix
            // "L", "/r/a.txt" becomes "L/a.txt". Other paths are shown unchanged.
            if (resultInfo.indexOf(this.localRoot) == 0) {
                resultInfo = resultInfo.substring(this.localRoot.length());
                resultInfo = this.downloadedPrefix + resultInfo;
            }
        }
        // 显示
        ((AppCompatImageView) this.binding.closeButton).setImageResource(R.drawable.svg_icon_file_txt);
        ((TextView) this.binding.networkIcon).setText(fileName);
        ((TextView) this.binding.networkCard).setText(fileSize);
        this.binding.tipText.setText(resultInfo);
    }

    public interface FileItemHost {
    }

    public abstract static class FileItemViewHolderFactory implements BindableViewHolder.Factory<FileData>, FileItemHost
    {
        public final String localRoot;
        public final String label;

        public FileItemViewHolderFactory(String localRoot, String label) {
            this.localRoot = localRoot;
            this.label = label;
        }

        @Override
        public final BindableViewHolder create(RecyclerView parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_file_selected_data_list, parent, false
            );
            // The factory's label becomes the holder's downloaded prefix.
            return new FileItemViewHolder(itemView, this, this.localRoot, this.label);
        }
    }
}
