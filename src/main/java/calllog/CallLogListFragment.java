/*
 * Shows the call logs of one transfer task in a list. onCreate reads the task id from the
 * arguments and loads it through a view model scoped to this fragment. onViewCreated sets up the
 * RecyclerView and observes the log count. If the load fails, a message dialog is shown whose
 * dismiss listener is built with this fragment.
 */
package calllog;

import app.binding.CallLogListBinding;
import app.dialog2.MessageDialogFragment;
import app.session2.TaskDispatcher;
import ui.decoration.BindableAdapter;
import ui.decoration.DividerDecoration;
import transfer.error.TransException;
import transfer.start.DismissFinishListener;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.call.CallLogInfo;

import java.util.Objects;

public class CallLogListFragment extends Fragment {

    public static final int DEFAULT_CODE = 0x00;
    public CallLogListBinding binding;
    public BindableAdapter<CallLogInfo> adapter;
    public CallLogViewModel viewModel;

    public CallLogListFragment() {
        // Passing the layout to the Fragment constructor lets the framework inflate it before
        // onViewCreated.
        super(R.layout.frag_list_and_status);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final BaseBundle arguments = getArguments();
        // Arguments are required; without them this throws NullPointerException.
        Objects.requireNonNull(arguments);
        // A missing "task.id" entry falls back to -1, which is passed to load unchanged.
        final long taskId = arguments.getLong("task.id", -1L);
        // Scoped to this fragment. onCreate runs again after recreation, so load repeats and
        // replaces the logs.
        viewModel = new ViewModelProvider(this).get(CallLogViewModel.class);

        // Only TransException is caught, and it shows an error dialog instead of the list.
        try {
            viewModel.load(taskId);
        } catch (TransException e) {
            MessageDialogFragment f = MessageDialogFragment.newInstance(0L, "加载备份数据出错");
            f.dismissListener = new DismissFinishListener(this, 1);
            f.show(getParentFragmentManager(), "error");
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        binding = CallLogListBinding.bind(view);

        final CallLogFactory f = new CallLogFactory();
        // The factory makes every row a CallLogViewHolder.
        adapter = new BindableAdapter<>(f);

        final RecyclerView list = (RecyclerView) binding.recyclerView;
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        ((RecyclerView) binding.recyclerView).addItemDecoration(new DividerDecoration(0xffdddddd, 30));
        ((RecyclerView) binding.recyclerView).setAdapter(adapter);

        // Both status views start hidden, leaving only the list visible.
        binding.statusView.setVisibility(View.GONE);
        ((FrameLayout) binding.statusFrame).setVisibility(View.GONE);

        // Observed with the view's lifecycle owner, so updates stop with the view's lifecycle.
        viewModel.count.observe(getViewLifecycleOwner(), new TaskDispatcher(this, 16));
    }
}
