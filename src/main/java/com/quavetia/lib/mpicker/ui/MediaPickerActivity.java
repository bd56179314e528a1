/*
 * Runs a media picker screen. onCreate reads a ReaderSettings object and accepted media type names
 * from the launching Intent, wires the toolbar, album spinner and bottom buttons, observes the
 * SelectionModel's LiveData and then requests read permissions. The image loader starts only in
 * onPermissionsGranted and is destroyed in onDestroy, both under loader id 1. Selection state
 * lives in the SelectionModel: the click listener and the observers change it, and
 * updateApplyButton redraws the buttons from it. Chosen items leave through returnResult as a
 * parcelable list under "extra_result_selection", while back navigation and permission denial set
 * RESULT_CANCELED.
 */
package com.quavetia.lib.mpicker.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.MutableLiveData;

import com.quavetia.app.transfer.R;
import com.quavetia.lib.app.bo.PermissionItem;

import album.ui.AlbumCursorAdapter;

import app.permission.PermissionActivity;
import app.rx.consumers.CallbackDispatcher;
import app.viewmodel.ActionDispatcher;

import capture.CaptureParams;
import capture.CaptureTask;

import databinding.ActivityMediaPickerBinding;

import dialog.WarningDialogFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import loader.ImageLoaderCallbacks;
import app.mpicker.loader.MediaLoaderCallbacks;

import app.media.AlbumInfo;
import app.media.MediaItem2;

import app.picker.ui.PreviewFragment;

import app.settings.MediaTypes;
import app.settings.ReaderSettings;

import spinner.AlbumSpinner;

import viewmodel.SelectionModel;

public class MediaPickerActivity extends PermissionActivity {

    public final ImageLoaderCallbacks imageLoader;
    public final MediaLoaderCallbacks videoLoader;
    /**
     * Filled in onCreate from the intent's accept_mime names; the empty set made by the
     * constructor is replaced there.
     */
    public       HashSet              acceptMimeTypes;
    public AlbumCursorAdapter   albumAdapter;
    public AlbumSpinner         albumSpinner;
    public ActivityMediaPickerBinding binding;
    public ActivityResultLauncher captureLauncher;
    public Handler mainHandler;
    /**
     * Settings from the intent. rows is used as the maximum selection count, columns as the
     * requested orientation, and limit as the per-file size in MiB for the original option.
     */
    public ReaderSettings     selection;
    public SelectionModel viewModel;
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // This button toggles select-all for the current page rather than opening a preview. A
            // total of -1 means the count is not known yet, and the click is ignored.
            if (id == R.id.button_preview) {
                final int total = viewModel.getTotalCount();
                if (total == -1) return;
                // The page counts as fully selected when pageSelectedCount reaches total. For
                // example, 10 of 10 means this click deselects, and 3 of 10 means it selects.
                boolean isSelectAll = viewModel.pageSelectedCount >= total;
                if (isSelectAll) {
                    MutableLiveData<Integer> countLiveData = viewModel.selectedCount;
                    Set            selection     = viewModel.selectedItems;
                    boolean written       = false;
                    List<MediaItem2>   items = viewModel.pageItems.getValue();
                    if (items != null) {
                        // Only this page's items are removed, so selected items outside the
                        // current page stay in the set.
                        for (MediaItem2 fileItem : items) {
                            selection.remove(fileItem);
                        }
                        viewModel.pageSelectedCount = 0;
                        countLiveData.setValue(selection.size());
                        written = true;
                    }
                    if (written) {
                        MutableLiveData<List<MediaItem2>> itemsLiveData = viewModel.pageItems;
                        // Setting the same list again makes its observers run, so the item check
                        // marks are redrawn.
                        itemsLiveData.setValue(itemsLiveData.getValue());
                    }
                } else {
                    // In single-select mode, select-all does nothing.
                    if (viewModel.isMultiSelectAble()) {
                        final MutableLiveData<Integer> countLiveData = viewModel.selectedCount;
                        final Set selection          = viewModel.selectedItems;
                        boolean written        = false;

                        List<MediaItem2> items = viewModel.pageItems.getValue();
                        if (items != null) {
                            int pageCount = 0;
                            for (MediaItem2 item : items) {
                                // Items are added only while isFull() reports false, so selection
                                // may stop part-way. pageCount then counts every page item that
                                // ends up in the set, including ones chosen earlier.
                                if (!selection.contains(item) && !viewModel.isFull()) {
                                    selection.add(item);
                                }
                                if (selection.contains(item)) {
                                    pageCount++;
                                }
                            }
                            viewModel.pageSelectedCount = pageCount;
                            countLiveData.setValue(selection.size());
                            written = true;
                        }

                        if (written) {
                            MutableLiveData<List<MediaItem2>> itemsLiveData = viewModel.pageItems;
                            itemsLiveData.setValue(itemsLiveData.getValue());
                        }
                    }
                }
            } else if (id == R.id.button_apply) {
                // The selected set is copied into a new list for the result.
                returnResult(new ArrayList<>(viewModel.selectedItems));
            } else if (id == R.id.originalLayout) {
                // limit is read as MiB. If any selected items exceed it, the warning is shown and
                // the original toggle is left unchanged.
                final int expectationMiBytes = selection.limit;
                int overCount = viewModel.getOverLimitCount(expectationMiBytes);
                if (overCount > 0) {
                    WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance(
                        "", String.format(Locale.US, "有 %d 张照片大于 %d MB\n无法上传，将取消勾选原图",
                            overCount, expectationMiBytes)
                    );
                    dialogFragment.show(getSupportFragmentManager(), WarningDialogFragment.class.getName());
                    return;
                }
                MutableLiveData<Boolean> toggleLiveData = viewModel.originalChecked;
                // Inverts the flag: false becomes true, while true or an unset null becomes false.
                toggleLiveData.setValue(Boolean.FALSE.equals(toggleLiveData.getValue()));
            }
        }
    };
    /**
     * These empty bodies compile only because the listener interfaces have no abstract methods, so
     * the listeners add no behaviour of their own.
     */
    public final MediaLoaderCallbacks.LoadListener  videoLoadListener = new MediaLoaderCallbacks.LoadListener() {};
    public final ImageLoaderCallbacks.ImageLoadListener imageLoadListener = new ImageLoaderCallbacks.ImageLoadListener() {};
    public final AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            // Maps the spinner position to its album in the adapter and passes both to the model.
            final AlbumCursorAdapter adapter = albumAdapter;
            AlbumInfo album   = adapter.getItem(position);
            viewModel.onAlbumSelected(position, album);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {}
    };

    public MediaPickerActivity() {
        imageLoader = new ImageLoaderCallbacks();
        videoLoader = new MediaLoaderCallbacks();
        acceptMimeTypes = new HashSet();
    }

    @Override public final void onPermissionsGranted() {
        // Uses loader id 1 with imageLoader as the callbacks, and onDestroy destroys the same id.
        // Image loading waits for this call rather than starting in onCreate.
        imageLoader.loaderManager.initLoader(1, null, imageLoader);
    }

    public final void updateApplyButton(int selectionCount) {
        // The apply button is enabled in all three cases; only the label changes. Zero items, or
        // one item when rows allows only one, shows the default label; otherwise the count is
        // shown, for example 3.
        if (selectionCount == 0) {
            binding.buttonApply.setEnabled(true);
            binding.buttonApply.setText(getString(R.string.button_apply_default));
        } else if (selectionCount == 1 && selection.rows == 1) {
            binding.buttonApply.setText(R.string.button_apply_default);
            binding.buttonApply.setEnabled(true);
        } else {
            binding.buttonApply.setEnabled(true);
            binding.buttonApply.setText(getString(R.string.button_apply, selectionCount));
        }

        // The preview button label mirrors the click rule. It shows the deselect-all text when
        // pageSelectedCount >= total and the select-all text otherwise, each with the x / y
        // counts, and "-" while total is negative.
        int currentSelection = viewModel.pageSelectedCount;
        int total       = viewModel.getTotalCount();
        if (total < 0) {
            binding.buttonPreview.setText("-");
        } else {
            CharSequence str;
            if (currentSelection >= total) {
                str = String.format(Locale.US, "取消全选（ %d / %d ）", currentSelection, total);
            } else {
                str = String.format(Locale.US, "全选（ %d / %d ）", currentSelection, total);
            }
            binding.buttonPreview.setText(str);
        }
    }

    @Override public final void onBackPressed() {
        // While the preview fragment is showing, back only hides the preview through
        // previewVisible instead of leaving the screen.
        if (getSupportFragmentManager().findFragmentById(R.id.media_container) instanceof PreviewFragment) {
            viewModel.previewVisible.setValue(Boolean.FALSE);
        } else {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        final Intent intent = getIntent();
        // The theme must be set before super.onCreate so the views inflated afterwards use it;
        // themeId falls back to Snow_MPicker.
        setTheme(intent.getIntExtra("themeId", R.style.Snow_MPicker));

        super.onCreate(savedInstanceState);

        binding = ActivityMediaPickerBinding.inflate(LayoutInflater.from(this));

        setContentView(binding.getRoot());

        mainHandler = new Handler(Looper.getMainLooper());

        selection = intent.getParcelableExtra("selection");
        List<String> names = intent.getStringArrayListExtra("accept_mime");
        HashSet   types = new HashSet();
        // Names that are not MediaTypes constants are logged and skipped, so the set may end up
        // smaller than the list.
        for (String name : names) {
            try {
                types.add(MediaTypes.valueOf(name));
            } catch (Exception e) {
                Log.e(MediaPickerActivity.class.getSimpleName(), "invalid mimeName: " + name);
            }
        }
        this.acceptMimeTypes = types;

        // A value of -1 leaves the orientation to the system; any other value is passed straight
        // to setRequestedOrientation.
        if (selection.columns != -1) {
            setRequestedOrientation(selection.columns);
        }

        viewModel = new ViewModelProvider(this).get(SelectionModel.class);

        setSupportActionBar(binding.toolbar);
        ActionBar ab = Objects.requireNonNull(getSupportActionBar());
        ab.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        binding.btnExitPreview.setOnClickListener(v -> {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.media_container);
            if (fragment instanceof PreviewFragment) {
                viewModel.previewVisible.setValue(Boolean.FALSE);
            }
        });

        // The original-size option starts hidden.
        binding.originalLayout.setVisibility(View.GONE);

        binding.buttonPreview.setOnClickListener(clickListener);
        binding.buttonApply.setOnClickListener(clickListener);
        binding.originalLayout.setOnClickListener(clickListener);

        /* setup album spinner */
        albumAdapter = new AlbumCursorAdapter(this);
        albumSpinner = new AlbumSpinner(this);
        albumSpinner.setItemListener(itemSelectedListener);

        albumSpinner.setSelectedTextView(binding.selectedAlbum);
        albumSpinner.setPopupAnchorView(binding.toolbar);
        albumSpinner.setAdapter(albumAdapter);

        // The popup opens only when the adapter has albums; otherwise the tap is only logged.
        binding.selectedAlbum.setOnClickListener((view) -> {
            if (albumAdapter.getCount() > 0) {
                albumSpinner.show();
            } else {
                Log.d(MediaPickerActivity.class.getSimpleName(), "no album Items!");
            }
        });

        SelectionModel viewModel = this.viewModel;
        final int limit = selection.rows;
        // rows becomes the model's maxSelectCount, and a negative value stops creation with an
        // exception.
        if (limit >= 0) {
            viewModel.maxSelectCount = limit;
        } else {
            throw new IllegalStateException("invalid MaxSelectCount");
        }

        viewModel.originalChecked.observe(this, toggledOriginal -> {
            binding.original.setChecked(toggledOriginal);
        });

        // Removes a showing preview fragment, then runs onBackPressed only if the container held a
        // fragment.
        viewModel.backRequested.observe(this, yes -> {
            if (yes) {
                Fragment target = getSupportFragmentManager().findFragmentById(R.id.media_container);
                if (target instanceof PreviewFragment) {
                    getSupportFragmentManager().beginTransaction().remove(target).commit();
                }

                if (target != null) {
                    onBackPressed();
                }
            }
        });

        viewModel.returnRequested.observe(this, ready -> {
            if (ready) {
                // The selected set is copied into a list so the result does not change with the
                // model.
                ArrayList<MediaItem2> selectedItems = new ArrayList<>(viewModel.selectedItems);
                returnResult(selectedItems);
            }
        });

        // Each change of the selected count relabels the apply and select-all buttons.
        viewModel.selectedCount.observe(this, total -> {
            updateApplyButton(total);
        });
        viewModel.previewVisible.observe(this, new CallbackDispatcher(this, 11));
        viewModel.albumFocus.observe(this, new ActionDispatcher(this, 13));

        imageLoader.init(this, acceptMimeTypes, imageLoadListener); // not load data until the loader being registered.
        videoLoader.init(this, acceptMimeTypes, videoLoadListener);

        // One object serves as both the contract and its result callback, so the params kept in
        // createIntent are still there when the result arrives.
        ImageCaptureContract captureContract = new ImageCaptureContract();
        captureLauncher = registerForActivityResult(captureContract, captureContract);

        List<PermissionItem> permissions = new ArrayList<>();

        // Android 13 and later split media access into separate image and video permissions, while
        // older versions need READ_EXTERNAL_STORAGE for both. Each item pairs a permission with a
        // message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(new PermissionItem(Manifest.permission.READ_MEDIA_IMAGES, "选择图片，需要读取图片文件的权限"));
            permissions.add(new PermissionItem(Manifest.permission.READ_MEDIA_VIDEO, "选择视频，需要读取视频文件的权限"));
        } else {
            PermissionItem item = new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, "选择图片和视频，需要读取存储的权限");
            permissions.add(item);
        }

        requestPermissions(permissions);
    }

    @Override public final void onDestroy() {
        super.onDestroy();

        ImageLoaderCallbacks imageLoader = this.imageLoader;
        // Destroys loader 1, which onPermissionsGranted started, then clears the listeners held by
        // both loaders.
        if (imageLoader.loaderManager != null) {
            imageLoader.loaderManager.destroyLoader(1);
        }

        imageLoader.listener = null;
        videoLoader.listener = null;
    }

    @Override public final void onPermissionsDenied(List<PermissionItem> denies) {
        // Only the result code is set here; the caller receives it when the activity finishes.
        runOnUiThread(() -> setResult(RESULT_CANCELED));
    }

    public void returnResult(ArrayList<MediaItem2> result) {
        // The list travels as a parcelable extra, and RESULT_OK plus finish ends the picker.
        Intent data = new Intent();
        data.putParcelableArrayListExtra("extra_result_selection", result);
        setResult(RESULT_OK, data);
        finish();
    }

    @SuppressLint("ObsoleteSdkInt")
    @Override public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Non-OK results are dropped, and OK results are only logged.
        if (resultCode != RESULT_OK) {
            return;
        }

        Log.d(MediaPickerActivity.class.getSimpleName(), "onActivityResult:" + requestCode + ", result: " + resultCode);
    }

    @Override public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back key, including closing the preview first.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Launches the camera with a prepared output file. The params are kept between launch and
     * result, so parseResult must follow createIntent. On success it yields the file path, otherwise null.
     */
    public final class ImageCaptureContract extends ActivityResultContract<CaptureParams, String> implements ActivityResultCallback, CaptureTask.Listener {

        /**
         * Set by createIntent and cleared by parseResult; a result that arrives with nothing
         * pending yields null.
         */
        public CaptureParams pendingParams;
        /**
         * Holds the task created for the most recent successful capture.
         */
        public CaptureTask   captureTask;

        @Override
        public Intent createIntent(Context context, CaptureParams input) {
            pendingParams = input;
            File outputFile;
            try {
                // An IOException while creating the file is rethrown unchecked, so the launch
                // fails instead of starting the camera without a target.
                outputFile = pendingParams.createFile(context);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The path is kept so parseResult can return it. The camera gets the file through FileProvider
            // with input.config.authority, not as a raw path.
            pendingParams.outputPath = outputFile.getAbsolutePath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, input.config.authority,
                outputFile));
            // Lets the camera app write into the FileProvider URI.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            return intent;
        }

        @SuppressLint("ObsoleteSdkInt")
        @Override
        public String parseResult(int resultCode, Intent intent) {
            if (pendingParams == null) {
                return null;
            }
            CaptureParams pendingParams = (this.pendingParams);
            // The params are cleared before the result code is checked. A failed or cancelled
            // capture therefore also drops them, and a later result cannot reuse them.
            this.pendingParams = null;
            if (resultCode == RESULT_OK) {
                return pendingParams.outputPath;
            }
            return null;
        }

        @Override public void onActivityResult(Object path) {
            // A null path, from a cancelled or failed capture, starts no task. Otherwise a
            // CaptureTask gets the path, with this object as its listener.
            if (path != null) {
                captureTask = new CaptureTask(getApplicationContext(), (String) path, this);
            }
        }
    }
}
