package app.lan.browse;

import ui.decoration.BindableAdapter;
import binding.FragmentLanPcBrowserBinding;
import app.transfer.callback.TaskCallback;
import app.click.ClickDispatcher;
import app.click.ClickHandler;
import app.lan.model.ItemSelection;
import app.lan.LanDevice;
import app.lan.model.LoadState;
import app.util.logging.TaggedLogger;
import navigation.ViewClickable;
import store.LanPcAuthStore;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.snackbar.Snackbar;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.db.entity.LanPcAuth;
import com.quavetia.app.transfer.page.lan.component.LanAuthWidget;
import com.quavetia.app.transfer.widget.EagerRecyclerView;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.concurrent.ConcurrentLinkedDeque;

import jcifs.smb.NtlmPasswordAuthenticator;

public class PcBrowserFragment extends Fragment implements ViewClickable {
    /**
     * Only ever read as a static value. No code in the browser classes assigns or changes it.
     */
    public static final int INITIAL_MODE = 0;
    /**
     * Final and created in the constructor, so it can be used from any callback, even before
     * onCreate.
     */
    public final TaggedLogger logger;
    /**
     * Both view models are scoped to this fragment through ViewModelProvider(this). They outlive a
     * configuration change but not the fragment's removal.
     */
    public SmbBrowseViewModel viewModel;
    public SelectionViewModel selectionViewModel;
    public LinearLayoutManager layoutManager;
    /**
     * Built in onViewCreated only after every required child view is found, so it stays null until
     * the view exists.
     */
    public FragmentLanPcBrowserBinding binding;
    /**
     * Horizontal breadcrumb bar, one item per entry of the path stack.
     */
    public BindableAdapter<ItemSelection> pathAdapter;
    public BindableAdapter<ItemSelection> fileAdapter;
    public Snackbar snackbar;

    /**
     * Kept so onViewCreated can build the root crumb after onCreate has read the arguments.
     */
    public LanDevice device;
    /**
     * Result of the root load. onDestroy disposes it if it is still active.
     */
    public io.reactivex.disposables.Disposable loadSubscription;

    public PcBrowserFragment() {
        // The base class inflates this layout, and onViewCreated binds its views.
        super(R.layout.frag_lan_pc_browser);
        // The logger's tag is the simple class name, "PcBrowserFragment".
        String simpleName = PcBrowserFragment.class.getSimpleName();
        logger = new TaggedLogger(simpleName);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // turn on the options menu
        setHasOptionsMenu(true);
        this.viewModel = new ViewModelProvider(this).get(SmbBrowseViewModel.class);
        this.selectionViewModel = new ViewModelProvider(this).get(SelectionViewModel.class);
        // requireArguments throws if the fragment has no arguments. A missing "device" parcelable
        // fails a few lines later, when hostAddress is read.
        LanDevice device = (LanDevice) requireArguments().getParcelable("device");
        this.device = device;

        SmbBrowseViewModel vm = this.viewModel;
        vm.currentSource = device;
        String pcName = device.hostAddress;
        // Saved credentials are looked up by host address, the same key the auth widget saves
        // under. With no saved record, auth is null and applyAuth receives null.
        LanPcAuth auth = LanPcAuthStore.findByPcName(pcName);
        // The returned authenticator is attached to the root item, so its listing uses the applied
        // credentials.
        NtlmPasswordAuthenticator authenticator = vm.applyAuth(auth);
        ItemSelection item = new ItemSelection();
        item.pcName = pcName;
        item.path = "smb://" + device.hostAddress;
        item.size = 0L;
        item.selected = false;
        item.directory = true;
        item.authenticator = authenticator;
        // On success CountObserver mode 0 logs the count, and on failure BrowserEventHandler logs
        // it. The result is kept so onDestroy can dispose it.
        this.loadSubscription = vm.loadChildren(item)
                .subscribe(new CountObserver(this, 0), new BrowserEventHandler(this));
    }

    @Override
    public final void onDestroy() {
        // lifecycle bookkeeping of the base class
        super.onDestroy();
        // A completed or already disposed load needs nothing more. Otherwise dispose cancels
        // delivery of a late result to this destroyed fragment.
        if (this.loadSubscription != null && !this.loadSubscription.isDisposed()) {
            this.loadSubscription.dispose();
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Item id 1000 must match the check in onOptionsItemSelected.
        menu.add(Menu.NONE, 1000, Menu.NONE, "选择下载文件");
    }

    /**
     * Returning true consumes the custom item. Any other id returns false so other handlers still
     * see it.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1000) {
            SelectionViewModel vm = this.selectionViewModel;
            // The new value is observed in onViewCreated by a TaskCallback tied to the view
            // lifecycle.
            vm.selectionMode.setValue(Boolean.TRUE);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The root gets a listener that only logs. A clickable root consumes taps on empty space
        // so they do not reach views underneath.
        view.setOnClickListener(new ClickActionListener(this, 0));

        // missingId always holds the id being looked up next. When any lookup returns null, the
        // code falls to the end and the exception names that id. For example, a layout without
        // file_list fails with that resource's name.
        int missingId = R.id.auth_layout;
        LanAuthWidget authLayout = (LanAuthWidget) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.auth_layout);
        if (authLayout != null) {
            missingId = R.id.bottom_action_bar;
            RelativeLayout bottomActionBar = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.bottom_action_bar);
            if (bottomActionBar != null) {
                missingId = R.id.btn_download_all;
                MaterialCardView btnDownloadAll = (MaterialCardView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.btn_download_all);
                if (btnDownloadAll != null) {
                    missingId = R.id.btn_download_cancel;
                    MaterialCardView btnDownloadCancel = (MaterialCardView) androidx.viewbinding.ViewBindings.findChildViewById(view,
                            R.id.btn_download_cancel);
                    if (btnDownloadCancel != null) {
                        missingId = R.id.btn_download_confirm;
                        MaterialCardView btnDownloadConfirm = (MaterialCardView) androidx.viewbinding.ViewBindings.findChildViewById(view,
                                R.id.btn_download_confirm);
                        if (btnDownloadConfirm != null) {
                            missingId = R.id.btn_download_layout;
                            ConstraintLayout btnDownloadLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(view,
                                    R.id.btn_download_layout);
                            if (btnDownloadLayout != null) {
                                missingId = R.id.btn_upload;
                                CardView btnUpload = (CardView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.btn_upload);
                                if (btnUpload != null) {
                                    missingId = R.id.file_list;
                                    RecyclerView fileList = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.file_list);
                                    if (fileList != null) {
                                        missingId = R.id.img_preview_img;
                                        ImageViewTouch imgPreviewImg = (ImageViewTouch) androidx.viewbinding.ViewBindings.findChildViewById(view,
                                                R.id.img_preview_img);
                                        if (imgPreviewImg != null) {
                                            missingId = R.id.img_preview_layout;
                                            RelativeLayout imgPreviewLayout = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(view,
                                                    R.id.img_preview_layout);
                                            if (imgPreviewLayout != null) {
                                                missingId = R.id.load_fail_layout;
                                                RelativeLayout loadFailLayout = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(view,
                                                        R.id.load_fail_layout);
                                                if (loadFailLayout != null) {
                                                    missingId = R.id.loading_icon;
                                                    AppCompatImageView loadingIcon = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(view,
                                                            R.id.loading_icon);
                                                    if (loadingIcon != null) {
                                                        missingId = R.id.loading_layout;
                                                        RelativeLayout loadingLayout = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(view,
                                                                R.id.loading_layout);
                                                        if (loadingLayout != null) {
                                                            missingId = R.id.path_stack_container;
                                                            EagerRecyclerView pathStackContainer = (EagerRecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(view,
                                                                    R.id.path_stack_container);
                                                            if (pathStackContainer != null) {
                                                                missingId = R.id.preview_action_close;
                                                                MaterialCardView previewActionClose = (MaterialCardView) androidx.viewbinding.ViewBindings.findChildViewById(view,
                                                                        R.id.preview_action_close);
                                                                if (previewActionClose != null) {
                                                                    // The layout root must be a RelativeLayout, or this
                                                                    // cast throws ClassCastException.
                                                                    RelativeLayout root = (RelativeLayout) view;
                                                                    this.binding = new FragmentLanPcBrowserBinding(authLayout,
                                                                            bottomActionBar, btnDownloadAll, btnDownloadCancel,
                                                                            btnDownloadConfirm, btnDownloadLayout, btnUpload,
                                                                            fileList, imgPreviewImg, imgPreviewLayout,
                                                                            loadFailLayout, loadingIcon, loadingLayout,
                                                                            pathStackContainer, previewActionClose);
                                                                    // The snackbar is created once per view. Anchoring
                                                                    // it to the bottom action bar makes it appear above
                                                                    // the bar rather than covering it.
                                                                    this.snackbar = Snackbar.make(view, "请在（长按）下载后浏览", Snackbar.LENGTH_SHORT);
                                                                    this.snackbar.setAnchorView(binding.bottomActionBar);

                                                                    // device is set in onCreate, which runs before
                                                                    // onViewCreated. The empty-string fallback is used
                                                                    // only if it is somehow unset.
                                                                    String pcName = this.device != null ? this.device.hostAddress : "";
                                                                    BrowserPathError navPathFactory = new BrowserPathError(this, pcName);
                                                                    this.pathAdapter = new BindableAdapter<>(navPathFactory);
                                                                    DeviceListCallback fileItemFactory = new DeviceListCallback(this);
                                                                    this.fileAdapter = new BindableAdapter<>(fileItemFactory);

                                                                    // requires an attached context
                                                                    this.layoutManager = new LinearLayoutManager(requireContext(), 1, false);
                                                                    // The constructor's 1 means vertical, and
                                                                    // setOrientation(0) then switches this manager to
                                                                    // horizontal for the breadcrumb row. The file list
                                                                    // gets its own vertical manager below.
                                                                    this.layoutManager.setOrientation(0);
                                                                    this.binding.pathStackContainer.setLayoutManager(this.layoutManager);
                                                                    this.binding.pathStackContainer.setAdapter(this.pathAdapter);

                                                                    this.binding.fileList.setLayoutManager(new LinearLayoutManager(requireContext(), 1, false));
                                                                    this.binding.fileList.setAdapter(this.fileAdapter);

                                                                    // Pivots at 0.5 relative to the view make the icon
                                                                    // spin about its own centre. The animation turns
                                                                    // once per 1200 ms at constant speed and restarts
                                                                    // endlessly.
                                                                    Animation rotate = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                                                    rotate.setDuration(1200);
                                                                    rotate.setRepeatCount(Animation.INFINITE);
                                                                    rotate.setRepeatMode(Animation.RESTART);
                                                                    rotate.setInterpolator(new LinearInterpolator());
                                                                    binding.loadingIcon.setAnimation(rotate);

                                                                    // A mode 0 placeholder listener consumes taps on the
                                                                    // loading overlay, so the list underneath cannot be
                                                                    // tapped while a load runs.
                                                                    binding.loadingLayout.setOnClickListener(new PlaceholderClickListener(0));
                                                                    // After the user submits credentials, this callback
                                                                    // saves them under the host address and reloads the
                                                                    // current top directory.
                                                                    binding.authWidget.setCallback(new BrowserEventHandler(this));
                                                                    binding.btnUpload.setOnClickListener(new UploadClickListener(this));

                                                                    // Mode 1 cancels selection: it turns selection mode
                                                                    // off and clears the selected keys.
                                                                    binding.btnDownloadCancel.setOnClickListener(new ClickActionListener(this, 1));
                                                                    binding.btnDownloadAll.setOnClickListener(new ClickDispatcher(this, 4));
                                                                    binding.btnDownloadConfirm.setOnClickListener(new ClickHandler(this, 4));

                                                                    binding.imgPreviewLayout.setVisibility(View.GONE);
                                                                    // Mode 2 closes the preview by clearing Glide's load
                                                                    // into the image view and hiding the preview layout.
                                                                    binding.previewActionClose.setOnClickListener(new ClickActionListener(this, 2));
                                                                    binding.imgPreviewImg.setDisplayType(it.sephiroth.android.library.imagezoom.ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

                                                                    // Observers are bound to the view lifecycle owner,
                                                                    // so they stop when the view is destroyed and are
                                                                    // added again each time a new view is created.
                                                                    // fileCount redraws the breadcrumbs, and loadState
                                                                    // switches the visible layout.
                                                                    this.viewModel.fileCount.observe(getViewLifecycleOwner(), new CountObserver(this, 1));
                                                                    this.viewModel.loadState.observe(getViewLifecycleOwner(), new BrowserEventHandler(this));
                                                                    this.selectionViewModel.selectionMode.observe(getViewLifecycleOwner(), new TaskCallback(this, 7));
                                                                    // The early return skips the exception below once
                                                                    // every view has been found and wired.
                                                                    return;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName yields the full "package:id/name" form of the missing id.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    /**
     * Closes the innermost thing first: an open image preview, then the deepest directory. With
     * only the root left, it returns false so the host handles back.
     */
    @Override
    public final boolean onBackPressed() {
        boolean closed = false;
        ConcurrentLinkedDeque<ItemSelection> pathStack = this.viewModel.pathStack;
        if (this.binding.imgPreviewLayout.getVisibility() == View.VISIBLE) {
            closed = true;
            this.binding.imgPreviewLayout.setVisibility(View.GONE);
            Glide.with(this).clear(this.binding.imgPreviewImg);
        } else if (pathStack.size() > 1) {
            closed = true;
            ItemSelection selection = pathStack.removeLast();
            this.viewModel.hostShares.remove(selection.path);
            this.viewModel.fileCount.setValue(pathStack.size());
            this.viewModel.loadState.setValue(LoadState.success);
        }
        return closed;
    }
}
