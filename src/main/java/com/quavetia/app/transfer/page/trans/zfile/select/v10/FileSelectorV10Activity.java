/*
 * Builds a picker screen whose selection lives in FileSelectorViewModel, so it survives rotation.
 * On the first creation it opens the ResourceDir for edit.time and seeds the selection with that
 * directory's files. URIs returned by the GetMultipleContents launcher reach onFilesPicked, which
 * turns the new ones into FileData entries. Each change to the selection in this class ends by
 * setting selectedCount, and the observer registered in onCreate reacts to that value.
 */
package com.quavetia.app.transfer.page.trans.zfile.select.v10;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.click.ClickDispatcher;
import app.click.ClickHandler;
import app.fileselect.ActivityFileAdapter;
import app.fileselect.FileSelectorAdapter;
import app.fileselect.FileSelectorViewModel;
import app.transfer.callback.TaskCallback;
import app.transfer.task.ResourceDir;
import app.util.logging.TaggedLogger;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.file.FileData;
import com.quavetia.app.transfer.widget.CommonToolbar;

import java.util.List;
import java.util.Objects;

import transfer.error.TransException;

/**
 * Picks the files to send on Android 10 and later ("TransFileSelect.action.select", extra
 * "edit.time"): files come from the system document picker as content URIs and are listed with a
 * trailing add row; confirming writes them into the resource package being edited.
 */
public class FileSelectorV10Activity extends AppCompatActivity {

    public static final TaggedLogger logger = new TaggedLogger(FileSelectorV10Activity.class.getSimpleName());

    public FileSelectorViewModel viewModel;
    public FileSelectorAdapter selectedAdapter;
    public SelectorBinding binding;
    /**
     * Registered in onCreate, before the activity starts, as the activity-result API requires. Its
     * input is a MIME type string.
     */
    public ActivityResultLauncher<String> pickFileLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SelectorBinding.inflate(this);
        setContentView(binding.getRoot());
        setSupportActionBar((CommonToolbar) binding.toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        ((CommonToolbar) binding.toolbar).setNavigationIcon(R.drawable.ic_baseline_close_24);

        viewModel = new ViewModelProvider(this).get(FileSelectorViewModel.class);
        // A null manager marks a view model that has not loaded yet. After a rotation the existing
        // selection is kept and the package is not reopened.
        if (viewModel.manager == null) {
            try {
                // A missing edit.time extra is passed as -1.
                ResourceDir manager = ResourceDir.open(getIntent().getLongExtra("edit.time", -1));
                viewModel.manager = manager;
                viewModel.selectedFiles.addAll(manager.getFiles());
                viewModel.selectedCount.setValue(viewModel.selectedFiles.size());
            } catch (TransException e) {
                // On failure manager stays null, so the next creation tries again. Until then the
                // selection starts empty.
                logger.warn("load trans resource fail: " + e.getMessage());
            }
        }

        selectedAdapter = new FileSelectorAdapter(new ActivityFileAdapter(this));
        ((RecyclerView) binding.fileList).setLayoutManager(new LinearLayoutManager(this));
        ((RecyclerView) binding.fileList).setAdapter(selectedAdapter);

        pickFileLauncher = registerForActivityResult(new ActivityResultContracts.GetMultipleContents(), this::onFilesPicked);

        binding.clearText.setOnClickListener(new ClickDispatcher(this, 13));
        binding.confirmText.setOnClickListener(new ClickHandler(this, 16));
        // A LiveData observer receives the current value, if there is one, as soon as it becomes
        // active. So the screen also updates on each creation, not only on changes.
        viewModel.selectedCount.observe(this, new TaskCallback(this, 29));
    }

    /**
     * Adds the picked documents that are not chosen yet, with the name and size the provider
     * reports.
     */
    public void onFilesPicked(List<Uri> uris) {
        // A cancelled picker returns an empty list, and null is accepted too; neither changes the
        // selection.
        if (uris == null || uris.isEmpty()) return;
        for (Uri uri : uris) {
            String text = uri.toString();
            boolean present = false;
            // Duplicates are found by comparing the URI string with each chosen file's getUri,
            // scanning the list once per URI and skipping null entries. Repeats within the same
            // pick are caught as well, because each new entry is added before the next URI is
            // checked.
            for (FileData file : viewModel.selectedFiles) {
                if (file != null && text.equals(file.getUri())) {
                    present = true;
                    break;
                }
            }
            if (present) continue;
            FileData data = new FileData();
            data.setUri(text);
            // The path holds the URI string as well; no file-system path is looked up.
            data.setPath(text);
            data.setVisible(false);
            // The last path segment serves as a fallback name and is kept when the provider
            // reports no display name.
            data.setName(uri.getLastPathSegment());
            // try-with-resources closes the cursor. A null cursor from query is allowed and simply
            // skipped.
            try (Cursor cursor = getContentResolver().query(uri,
                    new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    // Columns are read by their position in the projection: 0 is DISPLAY_NAME and
                    // 1 is SIZE. A null size leaves the size unset.
                    if (!cursor.isNull(0)) data.setName(cursor.getString(0));
                    if (!cursor.isNull(1)) data.setSize(cursor.getLong(1));
                }
            } catch (Exception e) {
                logger.warn("query file info fail: " + text);
            }
            viewModel.selectedFiles.add(data);
        }
        // Set once after the loop. Example: 2 files chosen, then 3 picked of which 1 is already
        // present, gives 4.
        viewModel.selectedCount.setValue(viewModel.selectedFiles.size());
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            // The close icon cancels, telling the caller that nothing was confirmed.
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Views of the screen, built in code: toolbar, the list of chosen files, and a bar with
     * clear-all and confirm.
     */
    public static final class SelectorBinding {

        public final LinearLayout root;
        public final View toolbar;
        public final View fileList;
        public final AppCompatTextView clearText;
        public final AppCompatTextView confirmText;

        public SelectorBinding(LinearLayout root, View toolbar, View fileList, AppCompatTextView clearText,
                               AppCompatTextView confirmText) {
            this.root = root;
            this.toolbar = toolbar;
            this.fileList = fileList;
            this.clearText = clearText;
            this.confirmText = confirmText;
        }

        /**
         * Padding is 12dp converted with the screen density, e.g. 24 px at density 2.
         */
        public static SelectorBinding inflate(Context context) {
            float density = context.getResources().getDisplayMetrics().density;
            int padding = (int) (12 * density);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            CommonToolbar toolbar = new CommonToolbar(context, null);
            toolbar.setId(R.id.toolbar);
            root.addView(toolbar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            RecyclerView fileList = new RecyclerView(context);
            fileList.setId(R.id.file_list);
            // Height 0 with weight 1 makes the list fill the space between the toolbar and the
            // bottom bar.
            root.addView(fileList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
            LinearLayout bar = new LinearLayout(context);
            bar.setOrientation(LinearLayout.HORIZONTAL);
            bar.setGravity(Gravity.CENTER_VERTICAL);
            AppCompatTextView clearText = new AppCompatTextView(context);
            clearText.setText(R.string.tip_file_remove_all);
            clearText.setPadding(padding, padding, padding, padding);
            // Width 0 with weight 1 lets clear-all take the free width, which pushes confirm to
            // the right end.
            bar.addView(clearText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            AppCompatTextView confirmText = new AppCompatTextView(context);
            confirmText.setId(R.id.btn_confirm_send);
            confirmText.setPadding(padding, padding, padding, padding);
            bar.addView(confirmText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return new SelectorBinding(root, toolbar, fileList, clearText, confirmText);
        }

        public LinearLayout getRoot() {
            return root;
        }
    }
}
