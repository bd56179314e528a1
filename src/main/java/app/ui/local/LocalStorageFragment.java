/*
 * Shows the files of one backup task in a list. onCreate reads the task id from the arguments and
 * loads it through LocalBackupViewModel. If loading fails, it shows an error dialog instead.
 * onViewCreated binds the shared list layout and hides its status views. It then builds a vertical
 * RecyclerView with dividers and an adapter whose rows come from LocalStorageItemFactory, labeled
 * with the local storage name. Finally it observes the view model's file count for the lifetime of
 * the view.
 */
package app.ui.local;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.CallLogListBinding;
import app.dialog2.MessageDialogFragment;
import app.session2.ResultDispatcher;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.file.FileData;

import scanner.DismissAction;

import transfer.error.TransException;

import ui.decoration.BindableAdapter;
import ui.decoration.DividerDecoration;

public class LocalStorageFragment extends Fragment {
    public CallLogListBinding binding;
    public BindableAdapter<FileData> adapter;
    public static final int ZERO = 0;
    public LocalBackupViewModel viewModel;

    public LocalStorageFragment() {
        super(R.layout.frag_list_and_status);
    }

    @Override
    public final void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // requireArguments throws IllegalStateException when the fragment was created without
        // arguments.
        Bundle argMap = requireArguments();
        // A missing "task.id" falls back to 0, which is then passed to loadTask as is.
        long taskId = argMap.getLong("task.id", ZERO);
        // Scoped to this fragment, so the view model outlives configuration changes. onCreate
        // still reloads the task each time it runs.
        this.viewModel = new ViewModelProvider(this).get(LocalBackupViewModel.class);
        try {
            // The load runs synchronously on the main thread, which the view model's setValue call
            // relies on.
            viewModel.loadTask(taskId);
        } catch (TransException ae) {
            MessageDialogFragment dialog = MessageDialogFragment.newInstance(ZERO, "加载备份数据出错");
            dialog.dismissListener = new DismissAction(this, 5);
            dialog.show(getParentFragmentManager(), "error");
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        binding = CallLogListBinding.bind(view);
        binding.statusView.setVisibility(View.GONE);
        ((FrameLayout) binding.statusFrame).setVisibility(View.GONE);
        String storageName = requireContext().getString(R.string.local_storage_name);
        LocalStorageItemFactory factory = new LocalStorageItemFactory(this, storageName);
        this.adapter = new BindableAdapter<>(factory);
        RecyclerView list = (RecyclerView) binding.recyclerView;
        // requires the fragment to be attached
        // 1 = vertical orientation
        list.setLayoutManager(new LinearLayoutManager(requireContext(), 1, false));
        ((RecyclerView) binding.recyclerView).addItemDecoration(new DividerDecoration(0xFFDDDDDD, 30));
        ((RecyclerView) binding.recyclerView).setAdapter(adapter);
        // Uses the view's lifecycle, so the observer is removed when the view is destroyed.
        // LiveData also delivers the count already set in onCreate as soon as the view starts.
        viewModel.fileCount.observe(getViewLifecycleOwner(), new ResultDispatcher(this, 21));
    }
}
