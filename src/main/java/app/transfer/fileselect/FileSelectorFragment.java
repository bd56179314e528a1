/*
 * Shows the local file browser: a horizontal breadcrumb row of opened folders above a vertical
 * list of folder entries. The fragment shares FileSelectorViewModel with its host activity and
 * builds both RecyclerViews once its view exists. It hands LiveData changes for the selection
 * count, the current folder and the current name to dispatcher objects. A scroll listener writes
 * the top row's position and pixel offset back into the current FolderDisplay, so each folder
 * keeps its own scroll place.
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

import app.session2.TaskDispatcher;
import app.session2.ResultDispatcher;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.FolderDisplay;
import com.quavetia.app.transfer.widget.EagerRecyclerView;

import ui.decoration.BindableAdapter;
import ui.decoration.DividerDecoration;
import app.util.logging.TaggedLogger;

import app.transfer.callback.TaskCallback;

import java.io.File;

import layouts.FileListBinding;

import androidx.viewbinding.ViewBindings;

// 描述本机的文件系统信息, 列表和路径
public class FileSelectorFragment extends Fragment
{
    /**
     * Assigned in onViewCreated and null before then, like both adapters and both layout managers.
     */
    public FileListBinding binding;
    public FileSelectorViewModel viewModel;
    /**
     * adapter drives the breadcrumb path row and pathAdapter drives the file list.
     */
    public BindableAdapter<File> adapter, pathAdapter;
    public LinearLayoutManager layoutManager, pathLayoutManager;

    public FileSelectorFragment()
    {
        super(R.layout.frag_file_selector);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The ViewModel is scoped to the activity, so every fragment of that activity that asks
        // for FileSelectorViewModel gets this same instance and sees one selection and one folder
        // stack.
        this.viewModel = new ViewModelProvider(requireActivity()).get(FileSelectorViewModel.class);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Both required child views are looked up before anything is bound. If either is missing,
        // the method skips all setup and throws the exception at the end, so the screen is never
        // half built.
        RecyclerView importFileList = (RecyclerView) ViewBindings.findChildViewById(view, R.id.import_file_list);
        if (importFileList != null)
        {
            EagerRecyclerView pathStackContainer = (EagerRecyclerView) ViewBindings.findChildViewById(view,
                    R.id.path_stack_container);
            if (pathStackContainer != null)
            {
                this.binding = new FileListBinding((RelativeLayout) view, importFileList, pathStackContainer);

                // The breadcrumb shows this label at position 0 instead of the root folder's own
                // name.
                String rootLabel = requireContext().getString(R.string.local_storage_name);

                // 文件夹的导航列表
                NavPathHolderFactoryImpl navFactory = new NavPathHolderFactoryImpl(
                        this, rootLabel);
                this.adapter = new BindableAdapter<>(navFactory);
                Context context = requireContext();
                layoutManager = new LinearLayoutManager(context);
                // 0 is LinearLayoutManager.HORIZONTAL, so breadcrumb entries run left to right.
                layoutManager.setOrientation(0);
                ((EagerRecyclerView) binding.pathView).setLayoutManager(layoutManager);
                ((EagerRecyclerView) binding.pathView).setAdapter(adapter);
                ((EagerRecyclerView) binding.pathView).setHasFixedSize(true);

                // 文件本身的列表
                FileSelectorItemFactoryImpl pathFactory = new FileSelectorItemFactoryImpl(this);
                this.pathAdapter = new BindableAdapter<>(pathFactory);
                context = requireContext();
                this.pathLayoutManager = new LinearLayoutManager(context);
                ((RecyclerView) binding.listView).setLayoutManager(pathLayoutManager);
                ((RecyclerView) binding.listView).setAdapter(pathAdapter);
                ((RecyclerView) binding.listView).addOnScrollListener(scrollListener);
                ((RecyclerView) binding.listView).setHasFixedSize(true);

                ((RecyclerView) binding.listView).setAdapter(pathAdapter);
                ((RecyclerView) binding.listView).addItemDecoration(new DividerDecoration(-2236963, 30));

                // The observers are tied to the view lifecycle, so they stop when the view is
                // destroyed and are registered again when the view is recreated.
                viewModel.selectedCount.observe(getViewLifecycleOwner(), new TaskCallback(this, 28));

                viewModel.currentFolder.observe(getViewLifecycleOwner(), new ResultDispatcher(this, 24));

                viewModel.currentName.observe(getViewLifecycleOwner(), new TaskDispatcher(this, 23));
                return;
            }
        }
        // Reached only when a lookup failed. If the file list was found, the missing view must be
        // the path container; otherwise the file list itself is reported.
        String name = view.getResources().getResourceName(importFileList != null ? R.id.path_stack_container : R.id.import_file_list);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    /**
     * 滚动状态变化时记录当前文件夹的滚动位置
     */
    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
    {
        @Override
        public final void onScrollStateChanged(RecyclerView recyclerView, int newState)
        {
            // 记录顶部条目的位置和偏移
            View topItem = pathLayoutManager.getChildAt(0);
            if (topItem != null)
            {
                FileSelectorViewModel vm = viewModel;
                int position = pathLayoutManager.getPosition(topItem);
                // getTop() is negative when the row is partly scrolled off. For example, it is -40
                // when 40 px of the row are hidden above the list edge.
                int offset = topItem.getTop();

                FolderDisplay folder = vm.currentFolder.getValue();
                // Until a folder has been published there is nowhere to save the position, so the
                // event is ignored.
                if (folder != null)
                {
                    folder.setLastPositionAndOffset(position, offset);
                }
            }
        }
    };

    public static final int INITIAL_INDEX;

    static
    {
        INITIAL_INDEX = 0;
        new TaggedLogger(FileSelectorFragment.class.getSimpleName());
    }
}
