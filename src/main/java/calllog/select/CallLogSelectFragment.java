/*
 * Lets the user choose call-log records from a saved backup and writes the chosen set back into
 * that backup. onCreate opens the backup named by the "edit.time" argument into the view model and
 * starts a load on an IO thread. onViewCreated binds the views, attaches the list adapter, wires
 * the three option buttons to onOptionClick and observes selectedCount through
 * SelectCountObserver. onOptionClick changes the items' selected flags and sets selectedCount to
 * match, which refreshes the buttons. onCreate must run before onViewCreated because the latter
 * reads viewModel.
 */
package calllog.select;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import scanner.DismissAction;
import app.transfer.task.ResourceDir;
import app.binding.CallLogSelectBinding;
import app.transfer.callback.TaskCallback;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.SelectData;
import com.quavetia.app.transfer.bo.trans.TransData;
import com.quavetia.app.transfer.bo.trans.call.CallLogInfo;
import com.quavetia.app.transfer.page.trans.zcall.TransCallLogActivity;

import app.dialog2.MessageDialogFragment;
import transfer.error.TransException;
import app.loader.DataLoader;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Single;
import ui.decoration.BindableAdapter;
import ui.decoration.DividerDecoration;
import app.session2.ResultDispatcher;
import io.reactivex.schedulers.Schedulers;
import landownload.DismissFragmentRunnable;
import app.transfer.TransferTask;
import app.transfer.types.TransferType;
import app.util.FileUtils;
import androidx.viewbinding.ViewBindings;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class CallLogSelectFragment extends Fragment {

    /**
     * Zero, used as the starting count of selected items and to test for an empty record list.
     */
    public static final int NONE = 0;

    public CallLogSelectBinding binding;
    public BindableAdapter<SelectData<CallLogInfo>> adapter;
    public CallLogSelectViewModel viewModel;
    /**
     * Subscription started in onCreate; stays null when the backup failed to open or the host is
     * not TransCallLogActivity.
     */
    public Disposable loadDisposable;

    public CallLogSelectFragment() {
        // Passing the layout to the superclass lets the fragment inflate it itself, so
        // onViewCreated receives the already inflated root.
        super(R.layout.frag_call_log_select);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing stops the loader's callbacks from reaching this fragment once its view is
        // gone; the null check covers the case where no load was started.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
    }

    @Override
    public void onViewCreated(@NonNull View root, @Nullable Bundle savedInstanceState) {
        // id always holds the view being looked up, so the exception below names the first missing
        // child; for example, if select_option is absent, id is R.id.select_option when the throw
        // is reached.
        int id = R.id.call_log_list;
        RecyclerView callLogList = (RecyclerView) ViewBindings.findChildViewById(root, R.id.call_log_list);
        if (callLogList != null) {
            id = R.id.select_option;
            RelativeLayout selectOption = (RelativeLayout) ViewBindings.findChildViewById(root, R.id.select_option);
            if (selectOption != null) {
                id = R.id.select_option_200;
                TextView option200 = (TextView) ViewBindings.findChildViewById(root, R.id.select_option_200);
                if (option200 != null) {
                    id = R.id.select_option_all;
                    TextView optionAll = (TextView) ViewBindings.findChildViewById(root, R.id.select_option_all);
                    if (optionAll != null) {
                        id = R.id.select_option_divider_1;
                        FrameLayout divider1 = (FrameLayout) ViewBindings.findChildViewById(root, R.id.select_option_divider_1);
                        if (divider1 != null) {
                            id = R.id.select_option_divider_2;
                            FrameLayout divider2 = (FrameLayout) ViewBindings.findChildViewById(root, R.id.select_option_divider_2);
                            if (divider2 != null) {
                                id = R.id.select_sure;
                                TextView selectSure = (TextView) ViewBindings.findChildViewById(root, R.id.select_sure);
                                if (selectSure != null) {
                                    // The binding is built only after all seven child views have
                                    // been found.
                                    binding = new CallLogSelectBinding((RelativeLayout) root, callLogList, selectOption,
                                            option200, optionAll, divider1, divider2, selectSure);
                                    // Rows are created by SelectFragmentFactory, which holds this
                                    // fragment.
                                    adapter = new BindableAdapter<>(new SelectFragmentFactory(this));
                                    ((RecyclerView) binding.callLogList).setLayoutManager(
                                            new LinearLayoutManager(requireContext()));
                                    ((RecyclerView) binding.callLogList).addItemDecoration(
                                            new DividerDecoration(0xFFDDDDDD, 30));
                                    ((RecyclerView) binding.callLogList).setAdapter(adapter);
                                    // 全选点击事件
                                    ((TextView) binding.optionAll).setOnClickListener(this::onOptionClick);
                                    // 前200条点击事件
                                    ((TextView) binding.option200).setOnClickListener(this::onOptionClick);
                                    // 确定事件
                                    ((TextView) binding.selectSure).setOnClickListener(this::onOptionClick);
                                    // viewModel事件订阅
                                    viewModel.selectedCount.observe(getViewLifecycleOwner(), new SelectCountObserver(this));
                                    // Returning here skips the exception, which is reached only
                                    // when a lookup fails.
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its resource name so the message shows which
        // view is missing.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }

    /**
     * Dispatches on the clicked view's id; the two selection branches fall through to the adapter
     * refresh, while confirm and unknown ids return early.
     */
    public final void onOptionClick(View view) {
        final long id = view.getId();
        if (id == R.id.select_option_all) {
            // The toggle direction comes from selectedCount: with 5 items and a count of 5 every
            // item is cleared and the count becomes 0; otherwise all 5 are selected and the count
            // becomes 5.
            final boolean allSelected = viewModel.isAllSelected();
            // 全选或者全不选
            for (SelectData<CallLogInfo> item : viewModel.items) {
                item.setSelected(!allSelected);
            }
            viewModel.selectedCount.setValue(allSelected ? 0 : viewModel.items.size());
        } else if (id == R.id.select_option_200) {
            // 仅选择前200条
            // 1. 判断当前前200条是选择了还是没有选择
            boolean isPart200Selected = viewModel.areFirstPageSelected();
            // The count is rebuilt over all items because those past index 199 keep their own
            // state; with 250 items, the first 200 not all selected and items 220 and 230
            // selected, the first 200 become selected and the count becomes 202.
            int totalSelectCount = NONE;
            for (int i = 0; i < viewModel.items.size(); i++) {
                SelectData<CallLogInfo> item = viewModel.items.get(i);
                // 前200条统一设为与当前相反的选择状态
                if (i < 200) {
                    item.setSelected(!isPart200Selected);
                }
                if (item.isSelected()) {
                    totalSelectCount++;
                }
            }
            viewModel.selectedCount.setValue(totalSelectCount);
        } else if (id == R.id.select_sure) {
            // 确认选择
            ArrayList<CallLogInfo> selectedItems = new ArrayList<>();
            // Selected records are collected in list order, which is the order they are written to
            // the file.
            for (SelectData<CallLogInfo> item : viewModel.items) {
                if (item.isSelected()) {
                    selectedItems.add(item.data);
                }
            }
            // 设置数据然后保存到本机
            ResourceDir dir = viewModel.backup;
            dir.callLogs = selectedItems;
            // The file for the call-log type inside the backup folder; it is rewritten with one
            // Gson JSON object per line.
            final File callFile = dir.listFile(TransferType.callLog);
            ArrayList<String> records = new ArrayList<>();
            for (CallLogInfo info : selectedItems) {
                records.add(ResourceDir.gson.toJson(info));
            }
            // An empty selection writes an empty record list.
            FileUtils.writeLines(callFile, records);
            // 修改元数据
            final TransData type = dir.meta.getData(TransferType.callLog);
            if (type != null) {
                int recordSize = records.size();
                // The file length is read after writeLines, so it reflects the records just
                // written.
                type.setMetaSize(callFile.length());
                type.setExtraSize(0);
                type.setCount(recordSize);
                // No records means no estimated cost time.
                type.setCostTime(recordSize == NONE ? 0 : TransferTask.estimateTimeout(0));
                // 保存数据
                dir.saveMeta();
            }
            // 需要告诉activity！
            final Activity activity = getActivity() instanceof TransCallLogActivity ?
                    (TransCallLogActivity) getActivity() : null;
            if (activity != null) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
            // No list refresh is needed because the host is finishing.
            return;
        } else {
            // Clicks from any other view change nothing.
            return;
        }
        // 刷新RV
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireNonNull throws if the fragment was created without arguments; a missing
        // "edit.time" key yields -1.
        long backupTime = Objects.requireNonNull(getArguments()).getLong("edit.time", -1);
        // Scoped to this fragment, so the same view model is returned when the fragment is
        // recreated.
        viewModel = new ViewModelProvider(this).get(CallLogSelectViewModel.class);
        try {
            // ResourceDir.open throws TransException when the backup cannot be opened, which leads
            // to the error dialog.
            ResourceDir backup = viewModel.backup = ResourceDir.open(backupTime);
            // Clearing first keeps records from repeating when onCreate runs again against a view
            // model that was kept.
            viewModel.records.clear();
            viewModel.records.addAll(backup.getCallLogs());
        } catch (TransException e) {
            // Shows an error dialog and returns, so no load is started and loadDisposable stays
            // null.
            MessageDialogFragment fragment = MessageDialogFragment.newInstance(0L, "加载备份数据出错");
            fragment.dismissListener = new DismissAction(this, 2);
            fragment.show(getParentFragmentManager(), "error");
            return;
        }
        // The load needs the host activity's ContentResolver and is started only under
        // TransCallLogActivity.
        TransCallLogActivity activity = getActivity() instanceof TransCallLogActivity ? (TransCallLogActivity) getActivity() : null;
        if (activity != null) {
            ContentResolver resolver = activity.getContentResolver();
            // DataLoader runs on an IO thread and its result is delivered on the main thread;
            // doFinally runs after either the success or the error handler.
            loadDisposable = Single.create(new DataLoader(resolver, 0))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new TaskCallback(activity, 19))
                    .doFinally(new DismissFragmentRunnable(activity.repository, 2))
                    .subscribe(new TaskCallback(this, 21), new ResultDispatcher(this, 14));
        }
    }

}
