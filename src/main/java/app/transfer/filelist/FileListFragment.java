/*
 * Lists the files of one backup task with their download results. onCreate loads the task into a
 * fragment-scoped view-model; if loading fails, it shows an error dialog that finishes the
 * activity when dismissed. onViewCreated sets up the RecyclerView with an adapter built from a
 * LocalFileItemFactory and observes the view-model's file count.
 */
package app.transfer.filelist;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import app.binding.CallLogListBinding;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.file.FileData;
import app.dialog2.MessageDialogFragment;
import transfer.error.TransException;
import ui.decoration.BindableAdapter;
import ui.decoration.DividerDecoration;
import app.session2.TaskDispatcher;
import app.storage.AppDirs;

/**
 * 任务备份的文件列表
 */
public class FileListFragment extends Fragment
{
    public TaskFilesViewModel viewModel;
    public CallLogListBinding binding;
    public BindableAdapter<FileData> mAdapter;

    public FileListFragment() {
        super(R.layout.frag_list_and_status);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing task.id argument falls back to 0, which is passed to loadTask as is.
        long taskId = requireArguments().getLong("task.id", 0L);
        // The task is loaded again on every onCreate, including after recreation, even though the
        // view-model itself is reused.
        this.viewModel = new ViewModelProvider(this).get(TaskFilesViewModel.class);
        try {
            // On failure, fileCount is never set, so the observer in onViewCreated does not fire.
            // The dialog closes the screen when it is dismissed.
            this.viewModel.loadTask(taskId);
        }
        catch (TransException e) {
            MessageDialogFragment dialog = MessageDialogFragment
                    .newInstance(0L, "加载备份数据出错");
            dialog.dismissListener = new FinishOnDismissListener(this, true);
            dialog.show(this.getParentFragmentManager(), "error");
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        this.binding = CallLogListBinding.bind(view);
        // The shared list layout's header and status frame are hidden, so only the list shows.
        this.binding.header.setVisibility(View.GONE);
        ((FrameLayout) this.binding.statusFrame).setVisibility(View.GONE);

        // Row holders rewrite result paths under the external transfer directory to the
        // local-storage label.
        LocalFileItemFactory factory = new LocalFileItemFactory(this,
                AppDirs.Holder.instance.transferDirs.externalDir.getAbsolutePath(),
                requireContext().getString(R.string.local_storage_name));
        this.mAdapter = new BindableAdapter<>(factory);
        RecyclerView list = (RecyclerView) this.binding.recyclerView;
        Context context = requireContext();
        list.setLayoutManager(new LinearLayoutManager(context));
        ((RecyclerView) this.binding.recyclerView).addItemDecoration(new DividerDecoration(0xFFDDDDDD, 30));
        ((RecyclerView) this.binding.recyclerView).setAdapter(this.mAdapter);

        // Observing with the view lifecycle owner removes the observer when the view is destroyed.
        this.viewModel.fileCount.observe(getViewLifecycleOwner(), new TaskDispatcher(this, 21));
    }
}
