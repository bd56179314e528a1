/*
 * Lets the user browse device storage and pick files, then returns the picks to the caller as a
 * JSON string. onCreate builds the breadcrumb list and the folder list, subscribes both to
 * VModelFileSelect, and loads the root only once read-storage permission is held, either at once
 * or after the permission result. Taps on a breadcrumb or a row go back into the view model, and
 * its observers redraw both lists. The confirm menu item follows the selection count. Confirming
 * packs each selected file's path, size, name and timestamp into the result intent.
 */
package com.quavetia.app.transfer.page.file.select;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.quavetia.app.base.ui.ErrorMessageDialog;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.file.FileInfo;
import com.quavetia.app.transfer.page.file.select.adapter.FileListHolder;
import com.quavetia.app.transfer.page.file.select.adapter.PathStackHolder;
import com.quavetia.app.transfer.ui.adapter.SimpleAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActivitySelectFile extends AppCompatActivity {

    @BindView(R.id.file_path)
    public RecyclerView vPathView;
    @BindView(R.id.file_list)
    public RecyclerView vFileList;

    public VModelFileSelect vModelFileSelect;

    public SimpleAdapter<File> pathStackAdapter;
    public SimpleAdapter<File> fileListAdapter;

    public LinearLayoutManager stackLayoutMgr;
    public LinearLayoutManager fileListLayoutMgr;

    public MenuItem vMenuSendSure;

    /**
     * Request code for the storage permission prompt; onRequestPermissionsResult ignores results
     * that carry any other code.
     */
    private static final int REQ_READ_EXTERNAL_STORAGE = 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_file);

        // The provider scopes the model to this activity, so the path stack, scroll state and
        // selection outlive a configuration change.
        vModelFileSelect = new ViewModelProvider(this).get(VModelFileSelect.class);

        // initView must run before bindModel, because the observers dereference pathStackAdapter,
        // fileListAdapter and both layout managers, which initView creates.
        initView();
        bindModel();

        int permission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQ_READ_EXTERNAL_STORAGE);
        } else {
            loadRoot();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQ_READ_EXTERNAL_STORAGE) {
            // An empty grantResults array, as when the prompt is cancelled, is treated the same as
            // a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadRoot();
            } else {
                // The tip stays up for 3000 ms, and dismissing it finishes the activity, so the
                // picker never stays open without read access.
                ErrorMessageDialog.create("请添加读设备存储权限", 3000L)
                        .setOnDismiss(di -> runOnUiThread(ActivitySelectFile.this::finish))
                        .show(getSupportFragmentManager(), "tip");
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sel_file, menu);
        vMenuSendSure = menu.findItem(R.id.menu_send_sure);
        // The item starts disabled. If a retained model already holds picks when the menu is
        // built, updateSelectState restores the enabled state and the count in the title.
        vMenuSendSure.setEnabled(false);
        if (vModelFileSelect.selectCount() > 0) {
            updateSelectState();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        if (item.getItemId() == R.id.menu_send_sure) {
            List<File> files = vModelFileSelect.selected();

            // Size and lastModified are read from disk at confirm time, not at the moment each
            // file was ticked.
            List<FileInfo> fileInfos = new ArrayList<>();
            for (int i = 0; i < files.size(); ++i) {
                FileInfo fileInfo = new FileInfo();
                fileInfo.setPath(files.get(i).getAbsolutePath());
                fileInfo.setSize(files.get(i).length());
                fileInfo.setName(files.get(i).getName());
                fileInfo.setTimestamp(files.get(i).lastModified());
                fileInfos.add(fileInfo);
            }

            Intent data = new Intent();
            // The caller receives the list under the "files" extra as a Gson JSON array of
            // FileInfo and must parse it back.
            data.putExtra("files", new Gson().toJson(fileInfos));
            setResult(RESULT_OK, data);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    public final void loadRoot() {
        vModelFileSelect.loadRoot();
    }

    public final void initView() {
        ButterKnife.bind(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Tapping a crumb pops the stack down to that directory. isStackTop is true only for the
        // last index: with a stack of 3, only position 2 gives 2+1 >= 3.
        pathStackAdapter = new SimpleAdapter<>(new PathStackHolder.Factory() {
            @Override
            public void onClick(int position, File data) {
                vModelFileSelect.popUntil(data);
            }

            @Override
            public boolean isStackTop(int position) {
                return (position + 1) >= vModelFileSelect.stackSize();
            }
        });

        // Tapping a directory descends into it, and tapping a regular file toggles its selection.
        // Null items, and entries that are neither, do nothing.
        fileListAdapter = new SimpleAdapter<>(new FileListHolder.Factory() {
            @Override
            public void onClick(int position, File data) {
                if (data != null && data.isDirectory()) {
                    vModelFileSelect.pushPath(data);
                } else if (data != null && data.isFile()) {
                    vModelFileSelect.toggleSelected(data);
                    // Only the tapped row is rebound, which is enough to refresh its check mark.
                    fileListAdapter.notifyItemChanged(position);
                    updateSelectState();
                }
            }

            @Override
            public boolean isSelected(File data) {
                return vModelFileSelect.isSelected(data);
            }
        });

        RecyclerView vPath = findViewById(R.id.file_path);
        stackLayoutMgr = new LinearLayoutManager(this);
        stackLayoutMgr.setOrientation(LinearLayoutManager.HORIZONTAL);
        vPath.setLayoutManager(stackLayoutMgr);
        vPath.setAdapter(pathStackAdapter);
        vPath.setHasFixedSize(true);

        fileListLayoutMgr = new LinearLayoutManager(this);
        vFileList.setLayoutManager(fileListLayoutMgr);
        vFileList.setAdapter(fileListAdapter);
        vFileList.addOnScrollListener(fileListScrollLsn);
        vFileList.setHasFixedSize(true);
    }

    /**
     * This is a no-op until onCreateOptionsMenu has stored the item. The count is passed as a
     * string into sel_file_menu_sure, so 2 picks give the title built from "2".
     */
    public final void updateSelectState() {
        if (vMenuSendSure != null) {
            int count = vModelFileSelect.selectCount();
            vMenuSendSure.setEnabled(count > 0);
            vMenuSendSure.setTitle(getString(R.string.sel_file_menu_sure, String.valueOf(count)));
        }
    }

    public final void bindModel() {
        vModelFileSelect.observeStack(this, new Observer<List<File>>() {
            @Override
            public void onChanged(List<File> pathStack) {
                pathStackAdapter.setData(pathStack);
                // The view scrolls to the last crumb so the deepest folder stays visible.
                stackLayoutMgr.scrollToPosition(pathStack.size() - 1);
            }
        });

        vModelFileSelect.observeFileList(this, new Observer<VModelFileSelect.FileListState>() {
            @Override
            public void onChanged(VModelFileSelect.FileListState fileListState) {
                if (fileListState == null) {
                    Log.d("ActivitySelectFile", "current list is null");
                    return;
                }

                fileListAdapter.setData(fileListState.files);
                // Restores the first visible row and its pixel offset that were last saved for
                // this folder.
                fileListLayoutMgr.scrollToPositionWithOffset(fileListState.lastPosition, fileListState.lastOffset);
            }
        });
    }

    /**
     * On every scroll-state change, the adapter position of the first attached row and its top
     * edge are saved. For example, row 12 scrolled 30 px out of view saves (12, -30), which
     * bindModel later restores.
     */
    public final RecyclerView.OnScrollListener fileListScrollLsn = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            View itemView = fileListLayoutMgr.getChildAt(0);
            if (itemView != null) {
                int lastPosition = fileListLayoutMgr.getPosition(itemView);
                int lastOffset = itemView.getTop();
                vModelFileSelect.updateScrollState(lastPosition, lastOffset);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // When popPath returns true the back press is consumed and the activity stays open;
        // otherwise the default back handling runs.
        if (vModelFileSelect.popPath()) {
            return;
        }

        super.onBackPressed();
    }
}
