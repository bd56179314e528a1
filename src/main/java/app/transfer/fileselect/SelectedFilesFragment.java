package app.transfer.fileselect;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.ValueObserver;

import com.quavetia.app.transfer.R;

import ui.decoration.BindableAdapter;
import ui.decoration.DividerDecoration;

import n1.ViewBindings;

import java.io.File;

// 描述选择的文件列表信息
public class SelectedFilesFragment extends Fragment
{
    public androidx.appcompat.widget.l_2 binding;
    public FileSelectorViewModel viewModel;
    public BindableAdapter<File> adapter;

    public SelectedFilesFragment()
    {
        super(R.layout.frag_file_selected_list);
    }

    @Override
    public final void z(Bundle savedInstanceState)
    {
        super.z(savedInstanceState);
        // The view model comes from ViewModelProvider, so every screen using the same owner shares
        // one FileSelectorViewModel and its selection.
        this.viewModel = new ViewModelProvider(U()).get(FileSelectorViewModel.class);
    }

    @Override
    public final void M(View view)
    {
        RecyclerView selectedFileList = (RecyclerView) ViewBindings.findChildViewById(view, R.id.selected_file_list);
        // A layout without selected_file_list fails here, and the message gives the resource name.
        if (selectedFileList == null)
        {
            String name = view.getResources().getResourceName(R.id.selected_file_list);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        this.binding = new androidx.appcompat.widget.l_2((RelativeLayout) view, selectedFileList);

        String rootLabel = W().getString(R.string.local_storage_name);
        // Each row's path has rootPath replaced by rootLabel, so both must describe the same
        // storage root.
        String rootPath = viewModel.rootDir.getAbsolutePath();

        SelectedFileHolderFactoryImpl factory = new SelectedFileHolderFactoryImpl(
                this, rootLabel, rootPath);
        this.adapter = new BindableAdapter<>(factory);

        W();
        ((RecyclerView) binding.b).setLayoutManager(new LinearLayoutManager(1));
        ((RecyclerView) binding.b).setAdapter(adapter);
        ((RecyclerView) binding.b).g(new DividerDecoration(-2236963, 30));

        viewModel.selectedSize.observe(this, new ValueObserver(this, 22));
    }

}
