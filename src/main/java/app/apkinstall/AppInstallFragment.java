/*
 * Shows the apps of one transfer task in a list and loads app data from the host activity.
 * onCreate reads the task id from the arguments, opens that task into AppInstallViewModel and
 * publishes its apps. onViewCreated then builds the binding and adapter and observes that list, so
 * it relies on onCreate having set viewModel first. loadAppList subscribes to the host
 * ApkTransActivity's load observable and keeps the Disposable. onDestroyView releases that
 * Disposable before the view goes away.
 */
package app.apkinstall;

import app.binding.ApkTaskBinding;

import android.annotation.SuppressLint;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.apk.select.AppSelectFragment;
import app.session2.TaskAction;
import app.session2.TaskDispatcher;
import app.transfer.callback.TaskCallback;
import io.reactivex.disposables.Disposable;
import app.transfer.task.TransTaskDir;
import ui.decoration.BindableAdapter;
import ui.decoration.DividerDecoration;
import androidx.viewbinding.ViewBindings;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.transfer.page.trans.zapp.ApkTransActivity;
import transfer.error.TransException;

import java.util.Objects;
import android.content.Context;

public class AppInstallFragment extends Fragment {

    public static final String TAG = AppSelectFragment.class.getSimpleName();

    public BindableAdapter<AppInfo> appAdapter;
    public ApkTaskBinding binding;
    /**
     * Id of the task whose apps are listed, read from the "task.id" argument in onCreate.
     */
    public long taskId;

    public AppInstallViewModel viewModel;

    /**
     * Subscription started by loadAppList; disposed and cleared in onDestroyView.
     */
    private Disposable loadSubscription;

    public AppInstallFragment() {
        // Passing the layout id lets Fragment inflate frag_apk_task_install itself, and
        // onViewCreated receives that inflated view.
        super(R.layout.frag_apk_task_install);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // 查找布局中的控件，缺失时抛出异常
        int id = R.id.btn_select_status;
        TextView btnSelectStatus = (TextView) ViewBindings.findChildViewById(view, R.id.btn_select_status);
        if (btnSelectStatus != null) {
            id = R.id.operation_bar;
            RelativeLayout operationBar = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.operation_bar);
            if (operationBar != null) {
                id = R.id.recyclerview;
                RecyclerView recyclerview = (RecyclerView) ViewBindings.findChildViewById(view, R.id.recyclerview);
                if (recyclerview != null) {
                    // The cast requires the layout's root view to be a RelativeLayout.
                    binding = new ApkTaskBinding((RelativeLayout) view, btnSelectStatus, operationBar, recyclerview);
                    //绑定列表适配器
                    AppInstallItemListener itemListener = new AppInstallItemListener(this);
                    // Rows are created through itemListener, which also lets each row holder reach
                    // this fragment and its viewModel.
                    appAdapter = new BindableAdapter<>(itemListener);
                    RecyclerView list = (RecyclerView) binding.rvList;
                    Context context = requireContext();
                    list.setLayoutManager(new LinearLayoutManager(context));
                    ((RecyclerView) binding.rvList).setAdapter(appAdapter);
                    ((RecyclerView) binding.rvList).addItemDecoration(
                            new DividerDecoration(0xFFC7C7C7, 0));

                    //订阅视图数据列表
                    viewModel.apps.observe(getViewLifecycleOwner(), new TaskDispatcher(this, 14));

                    loadAppList();
                    return;
                }
            }
        }
        // Reached only when one of the three lookups returned null; id still holds the one that
        // failed.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void loadAppList() {
        FragmentActivity activity = getActivity();
        ApkTransActivity transActivity = null;
        if (activity instanceof ApkTransActivity) {
            transActivity = (ApkTransActivity) activity;
        }
        // Nothing loads when getActivity() returns null or the host is not an ApkTransActivity.
        if (transActivity != null) {
            Disposable subscription = transActivity.createLoadObservable()
                    .subscribe(new TaskCallback(this, 17),
                            new TaskAction(4, this, transActivity));
            // Kept so onDestroyView can dispose it.
            loadSubscription = subscription;
            Log.d(TAG, "load app list " + subscription.hashCode());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseBundle arguments = this.getArguments();
        // Throws NullPointerException when the fragment was created without arguments.
        Objects.requireNonNull(arguments);
        // Bundle.getLong returns 0 when the "task.id" key is absent.
        taskId = arguments.getLong("task.id");
        // Scoped to this fragment; row holders read the same instance through fragment.viewModel.
        AppInstallViewModel model = new ViewModelProvider(this).get(AppInstallViewModel.class);
        viewModel = model;
        //加载资源，提取任务资源
        try {
            // task is stored on the model before the apps are published, because
            // AppItemViewHolder.bind reads viewModel.task for every row.
            TransTaskDir task = model.task = TransTaskDir.open(taskId);
            model.apps.setValue(task.resource.getApps());
        } catch (TransException e) {
            Log.d(TAG, "load task fail: " + taskId, e);
            Toast.makeText(requireContext(), String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroyView() {
        // The null check covers the case where loadAppList never subscribed, for example when the
        // host was not an ApkTransActivity.
        if (loadSubscription != null) {
            loadSubscription.dispose();
            loadSubscription = null;
        }
        super.onDestroyView();
    }

}
