/*
 * Lists the SMS stored in a transfer task, read through TransTaskDir, with an optional save
 * button. The intent action picks the mode: ACTION_DISPLAY hides the save button and any other
 * action shows it. Both factory methods put the task id under "task.id". The messages live in
 * SmsSaveViewModel so they survive recreation, and savedCount reports their number to
 * SmsSaveCountObserver. openResult shows the saved-file page on top of the list.
 */
package com.quavetia.app.transfer.page.trans.zsms.display;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog2.LoadingDialogFragment;
import app.dialog2.MessageDialogFragment;
import app.sms.save.SmsFileSaveFragment;
import app.sms.save.SmsSaveCountObserver;
import app.sms.save.SmsSaveViewModel;
import app.sms.save.SmsViewHolderFactoryImpl;
import app.transfer.task.TransTaskDir;
import app.ui.action.ActionClickListener;
import transfer.error.TransException;
import ui.decoration.BindableAdapter;
import ui.decoration.DividerDecoration;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.sms.SmsData;

public class TransSmsDisplayActivity extends AppCompatActivity {

    public static final String ACTION_VIEW = "TransSmsActivity.action.view.install";
    public static final String ACTION_DISPLAY = "TransSmsActivity.action.view.display";

    public final LoadingDialogFragment loadingDialog = LoadingDialogFragment.newInstance();
    public SmsSaveViewModel viewModel;
    public BindableAdapter<SmsData> adapter;
    public TextView saveButton;

    /**
     * Builds the intent for the mode that shows the save button.
     */
    public static Intent createViewIntent(Context context, long taskId) {
        return new Intent(context, TransSmsDisplayActivity.class).setAction(ACTION_VIEW).putExtra("task.id", taskId);
    }

    /**
     * Builds the intent for the read-only mode with no save button.
     */
    public static Intent createDisplayIntent(Context context, long taskId) {
        return new Intent(context, TransSmsDisplayActivity.class).setAction(ACTION_DISPLAY).putExtra("task.id", taskId);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared layout must provide the recyclerview and btn_select_sure ids looked up below.
        setContentView(R.layout.frag_call_log_install);
        viewModel = new ViewModelProvider(this).get(SmsSaveViewModel.class);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("短信");
        }
        saveButton = findViewById(R.id.btn_select_sure);
        RecyclerView list = findViewById(R.id.recyclerview);
        adapter = new BindableAdapter<>(new SmsViewHolderFactoryImpl());
        list.setLayoutManager(new LinearLayoutManager(this));
        // Draws a light grey divider between rows.
        list.addItemDecoration(new DividerDecoration(0xFFDDDDDD, 30));
        list.setAdapter(adapter);
        saveButton.setOnClickListener(new ActionClickListener(this, 17));
        // The check compares against ACTION_DISPLAY only, so an intent with no action also shows
        // the button.
        saveButton.setVisibility(ACTION_DISPLAY.equals(getIntent().getAction()) ? View.GONE : View.VISIBLE);
        // The observer is registered before savedCount is set below, so it receives the first
        // count; after recreation, LiveData delivers the last count again.
        viewModel.savedCount.observe(this, new SmsSaveCountObserver(this));

        // The repository is null only on the model's first creation, so the task is opened once
        // per model.
        if (viewModel.repository == null) {
            long taskId = getIntent().getLongExtra("task.id", -1);
            try {
                viewModel.repository = TransTaskDir.open(taskId);
            } catch (TransException e) {
                // On failure an error dialog is shown and onCreate returns, so the list stays
                // empty and savedCount is never set.
                MessageDialogFragment.newInstance(0L, "加载备份数据出错").show(getSupportFragmentManager(), "error");
                return;
            }
            // The list is cleared before adding, so it holds exactly the task's messages.
            viewModel.items.clear();
            viewModel.items.addAll(viewModel.repository.resource.getSms());
            viewModel.savedCount.setValue(viewModel.items.size());
        }
    }

    public final void openResult(String filePath) {
        Fragment fragment = new SmsFileSaveFragment();
        Bundle args = new Bundle();
        args.putString("file.path", filePath);
        fragment.setArguments(args);
        // Replacing android.R.id.content covers the whole page. Adding the transaction to the back
        // stack lets back return to the list.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment, "SaveFragment")
                .addToBackStack(null)
                .commit();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            // Going through onBackPressed means the up arrow pops the save fragment first when it
            // is showing.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
