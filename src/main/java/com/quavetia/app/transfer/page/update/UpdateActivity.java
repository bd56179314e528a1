/*
 * Shows one UpdateData from UpdateViewModel and reacts to its state. updateInfo goes to
 * UpdateObserver and state to ActionDispatcher, while the download and install listeners are
 * constructed with this activity. The data comes from the intent extra written by start, or else
 * from ContractStore, and is read only while the ViewModel holds none. Back presses pass only
 * while updateDialog is closable, and an updateTask that has been set is disposed in onDestroy.
 */
package com.quavetia.app.transfer.page.update;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.quavetia.lib.app.bo.app.UpdateData;

import app.click.ClickHandler;
import app.storage.ContractStore;
import app.ui.action.ActionClickListener;
import app.update.UpdateObserver;
import app.update.UpdateState;
import app.update.UpdateViewModel;
import app.util.logging.TaggedLogger;
import app.viewmodel.ActionDispatcher;
import io.reactivex.disposables.Disposable;
import ui.UpdateDialog;

/**
 * Shows the update the backend announced (from the intent, or the one stored at start), downloads
 * it with progress, verifies it and offers to install it.
 */
public class UpdateActivity extends AppCompatActivity {

    public static final String EXTRA_UPDATE = "update";

    public final TaggedLogger logger = new TaggedLogger("UpdateActivity");
    public UpdateBinding binding;
    public UpdateViewModel viewModel;
    public UpdateDialog updateDialog;
    public Disposable updateTask;

    public ImageView imgIcon;
    public TextView tvVersionName;
    public TextView tvUpdateInfo;
    public Button btnDownload;
    public ProgressBar progressBar;
    public TextView tvUpdateText;

    /**
     * The data travels as a Gson JSON string under EXTRA_UPDATE and is parsed back in onCreate.
     */
    public static void start(Context context, UpdateData data) {
        Intent intent = new Intent(context, UpdateActivity.class);
        intent.putExtra(EXTRA_UPDATE, new Gson().toJson(data));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = UpdateBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        this.imgIcon = binding.iconView;
        this.tvVersionName = binding.versionView;
        this.tvUpdateInfo = binding.commentView;
        this.btnDownload = binding.downloadButton;
        this.progressBar = binding.progressBar;
        this.tvUpdateText = binding.progressText;
        // UpdateDialog wraps the close view; its closable flag also gates the back key.
        this.updateDialog = new UpdateDialog(binding.closeView);
        this.viewModel = new ViewModelProvider(this).get(UpdateViewModel.class);

        viewModel.updateInfo.observe(this, new UpdateObserver(this));
        viewModel.state.observe(this, new ActionDispatcher(this, 9));
        binding.downloadButton.setOnClickListener(new ClickHandler(this, 27));
        binding.installButton.setOnClickListener(new ActionClickListener(this, 25));
        binding.closeView.setOnClickListener(v -> finish());

        // The ViewModel survives recreation, so the intent or store is read only while no data has
        // been set. A null result leaves the value null, so the sources are read again on the next
        // creation.
        if (viewModel.updateInfo.getValue() == null) {
            String json = getIntent().getStringExtra(EXTRA_UPDATE);
            UpdateData data = json != null ? new Gson().fromJson(json, UpdateData.class)
                    : ContractStore.Holder.instance.getUpdateData();
            // A non-zero flag sets state to waitDown before the data is published. With flag 0, or
            // with no data, the state is left as it was.
            if (data != null && data.getFlag() != 0) {
                viewModel.state.setValue(UpdateState.waitDown);
            }
            viewModel.updateInfo.setValue(data);
        }
    }

    public UpdateDialog getUpdateDialog() {
        return updateDialog;
    }

    public void onClick() {
        // Routes through the download button's listener, the same path as a tap.
        binding.downloadButton.performClick();
    }

    @Override
    public void onBackPressed() {
        // While closable is false, the back key is swallowed and the activity stays open.
        if (updateDialog.closable) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field stays null until assigned, so only a task that was set is disposed.
        if (updateTask != null) {
            updateTask.dispose();
        }
    }
}
