/*
 * Shows the stored transfer tasks in a list and deletes one after the user confirms. onCreateView
 * builds the views in code through ConnectBinding. onViewCreated wires the adapter, the context
 * menu and the view model's tasks LiveData, and onResume calls load so the list is reread each
 * time the tab returns. After a long press, picking the menu entry reaches onContextItemSelected
 * with the row position that ContextRecycleView reports. The chosen task goes to a confirm dialog,
 * and only its positive button runs deleteTask, which removes the row by id and loads again so the
 * observer receives the shorter list.
 */
package com.quavetia.app.transfer.page.home.connect;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.click.DeleteTaskConfirmDialog;
import app.click.UserCallback;
import app.transfer.callback.TaskCallback;
import app.util.logging.TaggedLogger;

import com.google.gson.Gson;
import com.quavetia.app.transfer.db.entity.TransTask;

import history.TransTaskViewModel;

import store.DatabaseHolder;

import ui.decoration.BindableAdapter;

/**
 * Transfer-history tab: the stored tasks, newest first; a row opens its task, a long press offers
 * to delete it.
 */
public class ConnectFragment extends Fragment {

    /**
     * Item id of the single context-menu entry; onContextItemSelected passes every other id to the
     * superclass, so menu items added elsewhere still get handled.
     */
    public static final int MENU_DELETE = 1;

    public final TaggedLogger logger = new TaggedLogger(ConnectFragment.class.getSimpleName());
    public ConnectBinding binding;
    public BindableAdapter<TransTask> adapter;
    public TransTaskViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built in code with the inflater's context; onViewCreated relies on this binding, and the
        // fragment lifecycle always runs onCreateView first.
        binding = ConnectBinding.inflate(inflater.getContext());
        return binding.root;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        adapter = new BindableAdapter<>(new UserCallback(this));
        binding.deviceList.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.deviceList.setAdapter(adapter);
        // A long press on the list opens the menu from onCreateContextMenu, and the row position
        // comes from ContextRecycleView.getContextMenuInfo.
        registerForContextMenu(binding.deviceList);
        viewModel = new ViewModelProvider(this).get(TransTaskViewModel.class);
        // Observed with the view lifecycle rather than the fragment's, so updates stop when the
        // view is destroyed and attach again to a new view.
        viewModel.tasks.observe(getViewLifecycleOwner(), new TaskCallback(this, 4));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // viewModel is assigned in onViewCreated, which runs before onResume, so it is present
        // here.
        viewModel.load();
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(0, MENU_DELETE, 0, "删除");
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() != MENU_DELETE) {
            return super.onContextItemSelected(item);
        }
        // The position last recorded on the list through setContextPosition, used as an index into
        // the adapter's current items.
        int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
        final TransTask task = adapter.items.get(position);
        DeleteTaskConfirmDialog dialog = new DeleteTaskConfirmDialog();
        Bundle args = new Bundle();
        // Arguments survive recreation of the dialog, so the task is stored there as a Gson JSON
        // string under the key task, while the listener below holds the task object itself.
        args.putString("task", new Gson().toJson(task));
        dialog.setArguments(args);
        dialog.clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // Only the positive button deletes; any other button leaves the task in place.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    deleteTask(task);
                }
            }
        };
        dialog.show(getChildFragmentManager(), "DeleteTask");
        return true;
    }

    public final void deleteTask(TransTask task) {
        logger.debugFormat("delete task %d", task.getId());
        // Deletes by primary key through the shared database session, then load rereads the list
        // so the observer drops the row.
        DatabaseHolder.InstanceHolder.INSTANCE.session.getTransTaskDao().deleteByKey(task.getId());
        viewModel.load();
    }

    /**
     * Views of the history tab: the task list and the text shown while it is empty.
     */
    public static final class ConnectBinding {
        public final FrameLayout root;
        public final ContextRecycleView deviceList;
        public final AppCompatTextView emptyText;

        public ConnectBinding(FrameLayout root, ContextRecycleView deviceList, AppCompatTextView emptyText) {
            this.root = root;
            this.deviceList = deviceList;
            this.emptyText = emptyText;
        }

        public static ConnectBinding inflate(android.content.Context context) {
            FrameLayout root = new FrameLayout(context);
            ContextRecycleView deviceList = new ContextRecycleView(context);
            root.addView(deviceList, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            AppCompatTextView emptyText = new AppCompatTextView(context);
            emptyText.setText("暂无传输记录");
            emptyText.setVisibility(View.GONE);
            root.addView(emptyText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return new ConnectBinding(root, deviceList, emptyText);
        }
    }
}
