/*
 * Shows the files selected in the shared FileSelectorViewModel as a vertical list. Once the view
 * exists, it checks for the list view and builds the binding. It then builds an adapter whose rows
 * show paths with the storage root replaced by a label. Finally, it hands changes of selectedSize
 * to a dispatcher tied to the view lifecycle.
 */
package app.transfer.fileselect;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.session2.ResultDispatcher;

import com.quavetia.app.transfer.R;

import ui.decoration.BindableAdapter;
import ui.decoration.DividerDecoration;

import androidx.viewbinding.ViewBindings;

import java.io.File;

// 描述选择的文件列表信息
public class SelectedFilesFragment extends Fragment
{
    public FragFileSelectedListBinding binding;
    public FileSelectorViewModel viewModel;
    public BindableAdapter<File> adapter;

    public SelectedFilesFragment()
    {
        super(R.layout.frag_file_selected_list);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Activity scope gives this fragment the same view model as the file browser fragment, so
        // both work on one selection set.
        this.viewModel = new ViewModelProvider(requireActivity()).get(FileSelectorViewModel.class);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        RecyclerView selectedFileList = (RecyclerView) ViewBindings.findChildViewById(view, R.id.selected_file_list);
        // Fails immediately with the resource name of the missing view instead of binding a
        // partial layout.
        if (selectedFileList == null)
        {
            String name = view.getResources().getResourceName(R.id.selected_file_list);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        this.binding = new FragFileSelectedListBinding((RelativeLayout) view, selectedFileList);

        String rootLabel = requireContext().getString(R.string.local_storage_name);
        // Each row replaces this prefix with rootLabel when it shows a path.
        String rootPath = viewModel.rootDir.getAbsolutePath();

        SelectedFileHolderFactoryImpl factory = new SelectedFileHolderFactoryImpl(
                this, rootLabel, rootPath);
        this.adapter = new BindableAdapter<>(factory);

        Context context = requireContext();
        ((RecyclerView) binding.selectedFileList).setLayoutManager(new LinearLayoutManager(context));
        ((RecyclerView) binding.selectedFileList).setAdapter(adapter);
        ((RecyclerView) binding.selectedFileList).addItemDecoration(new DividerDecoration(-2236963, 30));

        // selectedSize starts at 0, so the dispatcher receives a value once the view lifecycle
        // starts, even before any selection is restored.
        viewModel.selectedSize.observe(getViewLifecycleOwner(), new ResultDispatcher(this, 22));
    }

}
