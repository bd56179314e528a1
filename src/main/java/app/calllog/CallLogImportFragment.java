/*
 * Shows the call-log entries of one transfer task, with a button whose text reports import
 * progress. onCreate reads the task id from the arguments and loads the ViewModel before any view
 * exists. onViewCreated then binds the views, sets up the list and observes totalCount and
 * finishedCount, so the ViewModel must already be assigned. updateImportStatus combines the list
 * size, the pending entries and the importTask field to pick the button text.
 */
package app.calllog;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.disposables.Disposable;
import app.click.ClickHandler;
import app.dialog2.MessageDialogFragment;
import app.session2.TaskDispatcher;
import androidx.viewbinding.ViewBindings;
import app.util.logging.TaggedLogger;
import app.views.CallLogImportBinding;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.call.CallLogInfo;

import transfer.error.TransException;
import transfer.start.DismissFinishListener;

import ui.decoration.BindableAdapter;
import ui.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import android.content.Context;

public class CallLogImportFragment extends Fragment {
    public static final int INITIAL_FLAG = 0;
    public final TaggedLogger logger = new TaggedLogger(CallLogImportFragment.class.getSimpleName());

    public CallLogImportBinding binding;

    public BindableAdapter<CallLogInfo> adapter;

    /**
     * updateImportStatus treats a non-null value as an import in progress and a null value as
     * idle.
     */
    public Disposable importTask;

    public CallLogImportViewModel viewModel;

    /**
     * Read from the "task.id" argument in onCreate, and -1 when that key is absent.
     */
    public long taskId;

    public CallLogImportFragment() {
        super(R.layout.frag_call_log_install);
    }

    /**
     * 更新导入状态，主要是更新TextView显示的文本
     */
    public final void updateImportStatus() {
        // The total counts every loaded entry, not only the pending ones.
        int count = viewModel.callLogs.size();
        // Pending means not in the success map, so entries that failed earlier are still counted
        // here.
        ArrayList<CallLogInfo> unhandled = viewModel.getPendingCallLogs();

        String text;
        if (importTask == null) {
            // Example: with 10 entries that all succeeded, the "all imported" text shows 10. If 3
            // are still pending, the "tap to import" text shows 10 instead.
            if (unhandled.size() == 0) {
                text = String.format(Locale.US, "共%d条记录，已全部导入", count);
            } else {
                text = String.format(Locale.US, "共%d条记录，点击导入", count);
            }
        } else {
            // requireNonNull throws if the LiveData holds null. With 4 successes out of 10
            // entries, the text reads 4/10.
            int finished = Objects.requireNonNull(viewModel.finishedCount.getValue());
            text = String.format(Locale.US, "正在导入 %d/%d", finished, count);
        }
        ((TextView) binding.sureButton).setText(text);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // id is updated before each lookup, so the exception below names the first view that was
        // not found.
        int id = R.id.btn_select_sure;
        TextView sureButton = (TextView) ViewBindings.findChildViewById(view, R.id.btn_select_sure);
        if (sureButton != null) {
            id = R.id.operation_bar;
            RelativeLayout operationBar = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.operation_bar);
            if (operationBar != null) {
                id = R.id.recyclerview;
                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.recyclerview);
                if (recyclerView != null) {
                    binding = new CallLogImportBinding((RelativeLayout) view, sureButton, operationBar, recyclerView);

                    adapter = new BindableAdapter<>(new CallLogViewHolderFactory());

                    RecyclerView list = (RecyclerView) binding.recyclerView;
                    Context context = requireContext();
                    list.setLayoutManager(new LinearLayoutManager(context));
                    ((RecyclerView) binding.recyclerView).addItemDecoration(new DividerDecoration(0xffDDDDDD, 30));
                    ((RecyclerView) binding.recyclerView).setAdapter(adapter);

                    ((TextView) binding.sureButton).setOnClickListener(new ClickHandler(this, 11));

                    // Both observers follow the view's lifecycle. The current totalCount is
                    // delivered when observing starts, which fills the adapter with whatever
                    // loadTask already loaded.
                    viewModel.totalCount.observe(getViewLifecycleOwner(), new CallLogImportCallback(this));
                    viewModel.finishedCount.observe(getViewLifecycleOwner(), new TaskDispatcher(this, 17));
                    return;
                }
            }
        }
        // Reached when any of the three lookups returned null; getResourceName turns the failing
        // id into a readable name.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requireNonNull throws if the fragment has no arguments bundle, while a missing key
        // yields -1.
        taskId = Objects.requireNonNull(getArguments()).getLong("task.id", -1L);
        // The ViewModel is scoped to this fragment. After a configuration change the same instance
        // comes back and loadTask runs on it again.
        viewModel = new ViewModelProvider(this).get(CallLogImportViewModel.class);

        try {
            viewModel.loadTask(taskId);
        } catch (TransException error) {
            // A load failure shows a dialog instead of propagating, and DismissFinishListener
            // handles its dismissal.
            MessageDialogFragment dialog = MessageDialogFragment.newInstance(0L, "加载备份数据出错");
            dialog.dismissListener = new DismissFinishListener(this, 2);
            dialog.show(getParentFragmentManager(), "error");
        }
    }
}
