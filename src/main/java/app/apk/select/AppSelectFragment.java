/*
 * Shows a selectable app list with a select-all button and a confirm button that counts
 * selections. onCreate fetches the two view models. onViewCreated then looks up the views, builds
 * the binding, attaches the adapter and click listeners, and observes both models' app lists. When
 * the host is ApkTransActivity, it also subscribes to that activity's app-list load.
 * updateSelectButtons redraws both button labels from appListModel, and onDestroyView disposes the
 * load, so a recreated view starts a fresh one.
 */
package app.apk.select;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.action.ActionClickListener;
import applist.AppViewHolder;
import applist.AppListViewModel;
import bindings.FragmentApkResSelectBinding;
import app.transfer.callback.TaskCallback;
import app.click.ClickDispatcher;

import ui.decoration.BindableAdapter;
import ui.decoration.DividerDecoration;
import app.session2.ResultDispatcher;
import app.session2.TaskDispatcher;
import androidx.viewbinding.ViewBindings;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.transfer.page.trans.zapp.ApkTransActivity;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Locale;

/**
 * 应用列表选择
 */
public class AppSelectFragment extends Fragment {

    public static final int DEFAULT_POSITION = 0;

    /**
     * Assigned in onViewCreated only after every required child view is found, so it is null
     * before then.
     */
    public FragmentApkResSelectBinding binding;

    /**
     * Wraps an AppSelectWrapper that holds this fragment and serves as the RecyclerView's adapter.
     */
    public BindableAdapter<AppInfo> adapter;

    /**
     * Obtained from a different owner than appListModel, see onCreate().
     */
    public AppListViewModel selectionModel;
    public AppSelectViewModel appListModel;

    /**
     * Non-null only when the host activity is ApkTransActivity.
     */
    private Disposable loadSubscription;

    public AppSelectFragment() {
        // Passing the layout id lets Fragment inflate it, and onViewCreated receives that inflated
        // root.
        super(R.layout.frag_apk_res_select);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // viewId is updated before each lookup, so the exception at the end names the first view
        // that is missing. For example, if btn_select_sure is absent, viewId is left at
        // R.id.btn_select_sure.
        int viewId = R.id.btn_select_all;
        TextView btnSelectAll = (TextView) ViewBindings.findChildViewById(view, R.id.btn_select_all);
        if (btnSelectAll != null) {
            viewId = R.id.btn_select_sure;
            TextView btnSelectSure = (TextView) ViewBindings.findChildViewById(view, R.id.btn_select_sure);
            if (btnSelectSure != null) {
                viewId = R.id.operation_bar;
                RelativeLayout operationBar = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.operation_bar);
                if (operationBar != null) {
                    viewId = R.id.operation_divider_1;
                    FrameLayout operationDivider = (FrameLayout) ViewBindings.findChildViewById(view, R.id.operation_divider_1);
                    if (operationDivider != null) {
                        viewId = R.id.recyclerview;
                        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.recyclerview);
                        if (recyclerView != null) {
                            // The root is cast to RelativeLayout, so a layout with a different
                            // root type throws ClassCastException here.
                            binding = new FragmentApkResSelectBinding((RelativeLayout) view, btnSelectAll,
                                    btnSelectSure, operationBar, operationDivider, recyclerView);

                            // adapter 构造
                            AppViewHolder.AppListAdapter l = new AppSelectWrapper(this);
                            adapter = new BindableAdapter<>(l);
                            RecyclerView list = (RecyclerView) binding.recyclerview;
                            Context context = requireContext();
                            // LinearLayoutManager built from a context lays rows out vertically,
                            // and without a layout manager the RecyclerView shows no rows.
                            list.setLayoutManager(new LinearLayoutManager(context));
                            ((RecyclerView) binding.recyclerview).setAdapter(adapter);
                            ((RecyclerView) binding.recyclerview).addItemDecoration(new DividerDecoration(0xffc7c7c7, 0));

                            // 按钮
                            // 全选
                            ((TextView) binding.btnSelectAll).setOnClickListener(new ActionClickListener(this, 9));
                            // 确定
                            ((TextView) binding.btnSelectSure).setOnClickListener(new ClickDispatcher(this, 10));

                            // 状态绑定
                            selectionModel.appList.observe(getViewLifecycleOwner(), new TaskDispatcher(this, 15));
                            // Both observers are tied to the view lifecycle owner, so
                            // selectionModel and appListModel must already be set by onCreate().
                            appListModel.appList.observe(getViewLifecycleOwner(), new TaskCallback(this, 18));

                            // 应用列表加载
                            FragmentActivity host = getActivity();
                            // Any other host skips the load, and loadSubscription stays null.
                            if (host instanceof ApkTransActivity apkTransActivity) {
                                // The subscription is disposed when the view is destroyed; its hash is logged.
                                loadSubscription = apkTransActivity.createLoadObservable()
                                        .subscribe(new ResultDispatcher(this, 11),
                                                new app.session.TaskCallback(3, this, apkTransActivity));
                                Log.d("b", "load app list " + loadSubscription.hashCode());
                            }
                            // Returning here means every lookup succeeded; falling through means
                            // one returned null.
                            return;
                        }
                    }
                }
            }
        }
        // getResourceName turns the recorded id into a readable resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // selectionModel comes from the owner returned by requireActivity(), while appListModel is scoped to
        // this fragment. The two can therefore have different lifetimes.
        selectionModel = new ViewModelProvider(requireActivity()).get(AppListViewModel.class);
        appListModel = new ViewModelProvider(this).get(AppSelectViewModel.class);
    }


    /**
     * Must run after onViewCreated(), because it reads binding. Example: 3 selected of 10 gives "确定( 3/10 )"
     * and the label "全选". Once select >= count, the label becomes "取消全选", and that includes an
     * empty list, where 0 >= 0.
     */
    public final void updateSelectButtons() {
        // 所有item的选择状态进行统计，更新到确定按钮，全选按钮
        int select = appListModel.selectedMap.size();
        List<AppInfo> appInfos = appListModel.appList.getValue();
        // A null LiveData value counts as zero apps. Locale.CHINA below makes the number
        // formatting independent of the device locale.
        int count = appInfos != null ? appInfos.size() : 0;
        ((TextView) binding.btnSelectSure).setText(String.format(Locale.CHINA, "确定( %s/%s )", select, count));
        ((TextView) binding.btnSelectAll).setText(select >= count ? "取消全选" : "全选");
    }

    @Override
    public void onDestroyView() {
        // The null check covers hosts that never subscribed, and clearing the field makes a
        // repeated call do nothing.
        if (loadSubscription != null) {
            loadSubscription.dispose();
            loadSubscription = null;
        }
        super.onDestroyView();
    }
}
