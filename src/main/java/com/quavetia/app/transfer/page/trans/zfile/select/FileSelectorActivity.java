/*
 * Runs a two-tab file picker over a FileSelectorViewModel that outlives configuration changes.
 * onCreate restores the earlier selection and loads the root folder only on the first creation,
 * then wires the tab titles and the pager so they stay in step. It observes the view model:
 * currentFolder changes go to FileSelectorObserver and selectedSize changes to a TaskDispatcher.
 * refresh and onFolderChanged read the view model's current values to update the confirm button,
 * the second tab title and the select-all button. SelectorBinding builds all views in code.
 */
package com.quavetia.app.transfer.page.trans.zfile.select;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.click.ClickHandler;
import app.dialog2.LoadingDialogFragment;
import app.contactimport.TabClickListener;
import app.navigator.PagerNavigator;
import app.session2.TaskAction;
import app.session2.TaskDispatcher;
import app.transfer.fileselect.DismissRunnable;
import app.transfer.fileselect.FileSelectorFragment;
import app.transfer.fileselect.FileSelectorObserver;
import app.transfer.fileselect.FileSelectorViewModel;
import app.transfer.fileselect.SelectedFilesFragment;
import app.transfer.fileselect.TabVisibilityPageListener;
import app.ui.action.ActionClickListener;
import app.util.logging.TaggedLogger;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.FolderDisplay;
import com.quavetia.app.transfer.widget.CommonToolbar;
import com.quavetia.lib.app.ui.magic.indicator.MagicIndicator;

import io.reactivex.internal.functions.Functions;

import java.util.Locale;
import java.util.Objects;

import navadapter.NavigatorAdapter;
import pagerindicator.LineIndicator;
import pagerlink.IndicatorPageListener;
import pagertitle.ColorTitleView;
import transfer.error.TransException;

/**
 * Picks the files to send ("TransFileSelect.action.select", extra "edit.time"): a browser of local
 * storage and the list of files already chosen, on two tabs. Confirming writes the selection into
 * the resource package being edited.
 */
public class FileSelectorActivity extends AppCompatActivity {

    public static final TaggedLogger LOG = new TaggedLogger(FileSelectorActivity.class.getSimpleName());

    /**
     * The array is mutable: refresh rewrites the second title with the selected count. Both
     * adapters take their page count from its length of 2.
     */
    public final String[] tabTitles = {"本地文件", "已选文件"};
    /**
     * Created together with the activity, so its titles always read this activity's tabTitles.
     */
    public final PagerAdapterHost tabAdapter = new PagerAdapterHost();
    public FileSelectorViewModel viewModel;
    public SelectorBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SelectorBinding.inflate(this);
        setContentView(binding.getRoot());
        setSupportActionBar((CommonToolbar) binding.toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        ((CommonToolbar) binding.toolbar).setNavigationIcon(R.drawable.ic_baseline_close_24);

        viewModel = new ViewModelProvider(this).get(FileSelectorViewModel.class);
        // firstOpen is true while the view model has no fileSession. It guards both the restore
        // and the initial root-folder load, so a rotation repeats neither.
        boolean firstOpen = viewModel.fileSession == null;
        if (firstOpen) {
            try {
                // A missing edit.time extra is passed as -1.
                viewModel.restoreSelection(getIntent().getLongExtra("edit.time", -1));
            } catch (TransException e) {
                // If the restore fails, the screen still opens with nothing restored.
                LOG.warn("load trans resource fail: " + e.getMessage());
            }
        }

        // The navigator draws the tab titles and indicator from tabAdapter.
        PagerNavigator navigator = new PagerNavigator(this);
        navigator.setAdapter(tabAdapter);
        navigator.setAdjustMode(true);
        ((MagicIndicator) binding.indicator).setNavigator(navigator);
        ((ViewPager2) binding.pager).setAdapter(new SelectorPagerAdapter());
        ((ViewPager2) binding.pager).registerOnPageChangeCallback(new TabVisibilityPageListener(this));
        // The indicator follows the pager through the callback below, which forwards all three
        // page-change events to this listener.
        IndicatorPageListener indicatorLink = new IndicatorPageListener((MagicIndicator) binding.indicator);
        ((ViewPager2) binding.pager).registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicatorLink.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicatorLink.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicatorLink.onPageScrollStateChanged(state);
            }
        });

        binding.selectAll.setOnClickListener(new ClickHandler(this, 15));
        binding.confirmText.setOnClickListener(new ActionClickListener(this, 14));

        // The first-open load below also delivers its result to its own FileSelectorObserver.
        viewModel.currentFolder.observe(this, new FileSelectorObserver(this));
        viewModel.selectedSize.observe(this, new TaskDispatcher(this, 22));

        if (firstOpen) {
            // DismissRunnable runs in doFinally, which fires after success, after an error and
            // after disposal, so the dialog closes in each case.
            LoadingDialogFragment dialog = LoadingDialogFragment.newInstance();
            viewModel.openFolder(viewModel.rootDir)
                    .doOnSubscribe(new TaskAction(5, this, dialog))
                    .doFinally(new DismissRunnable(dialog, 0))
                    .subscribe(new FileSelectorObserver(this), Functions.ON_ERROR_MISSING);
        }
    }

    /**
     * Shows the number of chosen files on the confirm button.
     */
    public void refresh() {
        // selectedSize may not hold a value yet; that case counts as 0.
        Integer size = viewModel.selectedSize.getValue();
        int count = size != null ? size : 0;
        // Example: with 3 files chosen, the button shows the confirm string followed by the count
        // string in full-width parentheses.
        binding.confirmText.setText(String.format(Locale.US, "%s（%s）",
                getString(R.string.tip_confirm_send_file), getString(R.string.tip_file_selected_count, count)));
        // Rewriting the shared array and then calling notifyChanged is how the second tab title
        // updates, e.g. to a title ending in 3.
        tabTitles[1] = String.format(Locale.US, "已选文件 %d", count);
        tabAdapter.notifyChanged();
    }

    /**
     * Shows the opened folder's name and whether all its files are chosen.
     */
    public void onFolderChanged() {
        FolderDisplay display = viewModel.currentFolder.getValue();
        // Returns early until the first folder has been loaded.
        if (display == null) return;
        // The root folder shows the storage name rather than the folder's own name.
        boolean root = display.folder.equals(viewModel.rootDir);
        ((CommonToolbar) binding.toolbar).setTitle(root ? getString(R.string.local_storage_name) : display.folder.getName());
        // The count of this folder's chosen files is also stored in selectedCount for other
        // observers.
        int selected = viewModel.countSelected(display.files);
        viewModel.selectedCount.setValue(selected);
        // The button is hidden when countFile is 0, e.g. for a folder that holds only subfolders.
        binding.selectAll.setVisibility(display.countFile > 0 ? View.VISIBLE : View.GONE);
        // Example: with countFile 4 and 4 chosen, the button offers to clear the selection; with 3
        // chosen, it offers to select all.
        binding.selectAll.setText(selected >= display.countFile ? "取消全选" : "全选");
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            // The close icon cancels: RESULT_CANCELED tells the caller that nothing was confirmed.
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tab titles of the two pages; a tap on a title moves the pager to its page.
     */
    public final class PagerAdapterHost extends NavigatorAdapter {

        public final FileSelectorActivity outer = FileSelectorActivity.this;

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public LineIndicator getIndicator(Context context) {
            LineIndicator indicator = new LineIndicator(context);
            indicator.setMode(0);
            indicator.setColors(-1);
            return indicator;
        }

        @Override
        public ColorTitleView getTitleView(Context context, int i) {
            ColorTitleView title = new ColorTitleView(context);
            title.setNormalColor(-5131855);
            title.setSelectedColor(-1);
            title.setText(tabTitles[i]);
            // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the titles are 18sp.
            title.setTextSize(2, 18);
            title.setOnClickListener(new TabClickListener(this, i, 1));
            return title;
        }
    }

    /**
     * Page 0 browses storage and any other position shows the chosen files. The item count follows
     * tabTitles, so both adapters agree on two pages.
     */
    public final class SelectorPagerAdapter extends FragmentStateAdapter {

        public SelectorPagerAdapter() {
            super(FileSelectorActivity.this);
        }

        @Override
        public int getItemCount() {
            return tabTitles.length;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return position == 0 ? new FileSelectorFragment() : new SelectedFilesFragment();
        }
    }

    /**
     * Views of the screen, built in code: toolbar, tab titles, pager, the hint shown on the first
     * page, and a bar with select-all and confirm.
     */
    public static final class SelectorBinding {

        public final LinearLayout root;
        public final View toolbar;
        public final View indicator;
        public final View pager;
        public final View pageHint;
        public final AppCompatTextView selectAll;
        public final AppCompatTextView confirmText;

        public SelectorBinding(LinearLayout root, View toolbar, View indicator, View pager, View pageHint,
                               AppCompatTextView selectAll, AppCompatTextView confirmText) {
            this.root = root;
            this.toolbar = toolbar;
            this.indicator = indicator;
            this.pager = pager;
            this.pageHint = pageHint;
            this.selectAll = selectAll;
            this.confirmText = confirmText;
        }

        /**
         * Sizes are converted from dp with the screen density, e.g. at density 3 the padding is 36
         * px and the tab strip is 144 px tall.
         */
        public static SelectorBinding inflate(Context context) {
            float density = context.getResources().getDisplayMetrics().density;
            int padding = (int) (12 * density);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            CommonToolbar toolbar = new CommonToolbar(context, null);
            toolbar.setId(R.id.toolbar);
            root.addView(toolbar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            MagicIndicator indicator = new MagicIndicator(context, null);
            indicator.setId(R.id.tab_indicator);
            root.addView(indicator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * density)));
            AppCompatTextView pageHint = new AppCompatTextView(context);
            pageHint.setText("点击文件选择，点击文件夹打开");
            pageHint.setPadding(padding, padding / 2, padding, padding / 2);
            root.addView(pageHint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            ViewPager2 pager = new ViewPager2(context);
            // Views need an id for Android to save and restore their state across recreation.
            pager.setId(R.id.tab_fragment);
            // Height 0 with weight 1 makes the pager fill the space left between the hint and the
            // bottom bar.
            root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
            LinearLayout bar = new LinearLayout(context);
            bar.setOrientation(LinearLayout.HORIZONTAL);
            bar.setGravity(Gravity.CENTER_VERTICAL);
            AppCompatTextView selectAll = new AppCompatTextView(context);
            selectAll.setId(R.id.btn_select_all);
            selectAll.setPadding(padding, padding, padding, padding);
            // Width 0 with weight 1 lets select-all take the free width, which pushes confirm to
            // the right end.
            bar.addView(selectAll, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            AppCompatTextView confirmText = new AppCompatTextView(context);
            confirmText.setId(R.id.btn_confirm_send);
            confirmText.setPadding(padding, padding, padding, padding);
            bar.addView(confirmText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return new SelectorBinding(root, toolbar, indicator, pager, pageHint, selectAll, confirmText);
        }

        public LinearLayout getRoot() {
            return root;
        }
    }
}
