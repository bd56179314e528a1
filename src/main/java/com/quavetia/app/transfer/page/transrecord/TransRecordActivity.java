/*
 * Shows transfer records in a RecyclerView that forms the whole content view, with rows built by
 * TransRecordAdapter inside a BindableAdapter. The view model's records LiveData is observed by a
 * TaskCallback. viewModel.load() is subscribed once per creation with separate result and error
 * handlers, and its Disposable is released in onDestroy.
 */
package com.quavetia.app.transfer.page.transrecord;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.bo.TransRecordBo;

import app.media.preview.TaskCallback;
import app.session2.ResultDispatcher;
import app.session2.TaskDispatcher;
import app.util.logging.TaggedLogger;
import transrecord.TransRecordAdapter;
import transrecord.TransRecordViewModel;
import io.reactivex.disposables.Disposable;
import ui.decoration.BindableAdapter;

/**
 * The transfer records kept for this user (privacy item "useProgress").
 */
public class TransRecordActivity extends AppCompatActivity {

    public final TaggedLogger logger = new TaggedLogger(TransRecordActivity.class.getSimpleName());
    public BindableAdapter<TransRecordBo> adapter;
    public TransRecordViewModel viewModel;
    public Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is created in code and used as the content view, with no layout file.
        RecyclerView list = new RecyclerView(this);
        setContentView(list);
        adapter = new BindableAdapter<>(new TransRecordAdapter(this));
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        viewModel = new ViewModelProvider(this).get(TransRecordViewModel.class);
        viewModel.records.observe(this, new TaskCallback(this, 2));
        // load is subscribed on every creation, including after recreation, even though the model
        // itself persists.
        disposable = viewModel.load().subscribe(new ResultDispatcher(this, 26), new TaskDispatcher(this, 28));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        // The disposable is always assigned in onCreate, so it is set by the time onDestroy runs.
        disposable.dispose();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow finishes the page directly rather than going through back handling.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
