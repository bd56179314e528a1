/*
 * Builds its views in code through DetailBinding and lists PrivacyItem rows in a RecyclerView
 * backed by a PrivacyViewModel. onCreate reads the type from the intent, observes the view model's
 * privacyItems LiveData and starts the Rx load for that type. The load's subscription is kept in
 * disposable so that onDestroy can dispose it. The up arrow finishes the activity.
 */
package com.quavetia.app.transfer.page.uc.about;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.preview.TaskCallback;
import app.session2.ResultDispatcher;
import app.transfer.types.SyncItemType;
import app.util.logging.TaggedLogger;
import app.viewmodel.PrivacyDetailHelper;
import app.viewmodel.PrivacyViewModel;

import com.quavetia.app.transfer.bo.PrivacyItem;

import io.reactivex.disposables.Disposable;
import ui.decoration.BindableAdapter;

/**
 * The collected items of one privacy type (extra "privacyType", a SyncItemType name).
 */
public class PrivacyDetailActivity extends AppCompatActivity {

    public final TaggedLogger logger = new TaggedLogger(PrivacyDetailActivity.class.getSimpleName());
    public DetailBinding binding;
    public BindableAdapter<PrivacyItem> adapter;
    public PrivacyViewModel viewModel;
    public SyncItemType privacyType;
    public Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra("privacyType");
        // A missing extra leaves privacyType null, and null is then passed to load. A name that is
        // not a SyncItemType constant makes valueOf throw IllegalArgumentException.
        privacyType = type == null ? null : SyncItemType.valueOf(type);
        binding = DetailBinding.inflate(this);
        // The binding has to be inflated first because setContentView takes its root.
        setContentView(binding.root);
        adapter = new BindableAdapter<>(new PrivacyDetailHelper(this));
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(adapter);
        // The view model is scoped to this activity and is kept across rotation, but load is
        // called again on each onCreate.
        viewModel = new ViewModelProvider(this).get(PrivacyViewModel.class);
        viewModel.privacyItems.observe(this, new TaskCallback(this, 3));
        disposable = viewModel.load(privacyType).subscribe(new ResultDispatcher(this, 28));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        // disposable is assigned in onCreate, and disposing it ends the load's delivery to this
        // destroyed activity.
        disposable.dispose();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Views of the detail list: the items and the text shown while there are none.
     */
    public static final class DetailBinding {
        public final FrameLayout root;
        public final RecyclerView recyclerView;
        public final TextView emptyText;

        public DetailBinding(FrameLayout root, RecyclerView recyclerView, TextView emptyText) {
            this.root = root;
            this.recyclerView = recyclerView;
            this.emptyText = emptyText;
        }

        public static DetailBinding inflate(android.content.Context context) {
            FrameLayout root = new FrameLayout(context);
            RecyclerView recyclerView = new RecyclerView(context);
            // The list fills the whole frame.
            root.addView(recyclerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            TextView emptyText = new TextView(context);
            emptyText.setText("未收集该信息");
            // The text starts hidden and is shown only when there are no items.
            emptyText.setVisibility(View.GONE);
            // The empty text is added after the list, so FrameLayout draws it on top of the list
            // and centres it.
            root.addView(emptyText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return new DetailBinding(root, recyclerView, emptyText);
        }
    }
}
