/*
 * Shows the contact import step for one transfer task, split into three tabs: new contacts,
 * contacts to merge, and contacts that already exist. onCreate runs before onViewCreated; it
 * fetches the activity-scoped view models, opens the task's backup, seeds selectedContacts with
 * every backed-up contact, subscribes to the host activity's load stream, and prepares the
 * importing dialog. onViewCreated binds the pager and indicator and observes the view models. When
 * the backup fails to open, an error dialog is shown and the subscription and dialog setup are
 * skipped.
 */
package app.contactimport;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import app.transfer.callback.TaskCallback;
import app.dialog2.MessageDialogFragment;
import scanner.DismissAction;
import app.session2.ResultDispatcher;
import transfer.error.TransException;
import layoutbinding.TabPagerBinding;
import navadapter.NavigatorAdapter;
import app.navigator.PagerNavigator;
import pagerindicator.LineIndicator;
import pagerlink.IndicatorPageListener;
import pagertitle.ColorTitleView;
import app.transfer.session.DismissHandler;
import app.transfer.task.TransTaskDir;
import androidx.viewbinding.ViewBindings;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.page.trans.zcontact.ContactTransActivity;
import com.quavetia.lib.app.ui.magic.indicator.MagicIndicator;

import java.util.ArrayList;

/**
 * 联系人正式导入页
 */
public class ContactInstallFragment extends Fragment {
    
    public static final int INITIAL_TAB = 0;

    /**
     * Created once in onCreate and shown by ContactProgressObserver when importing turns true. It
     * stays null if the backup failed to load.
     */
    public ImportingDialogFragment loadingDialog;
    public ContactInstallViewModel viewModel;
    /**
     * Shares the activity scope with viewModel, so other fragments in the same activity get the
     * same instance.
     */
    public ImportViewModel progressViewModel;

    /**
     * One entry per tab; both adapters take their counts from this array's length.
     * ContactTabCountObserver overwrites the entries in place with titles that carry counts.
     */
    public final String[] tabTitles = {"新导入", "合并", "已存在"};
    public final ContactTabAdapter tabAdapter = new ContactTabAdapter();
    public TabPagerBinding binding;

    public ContactInstallFragment() {
        super(R.layout.frag_contact_install);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The binding is built by hand; a missing view fails fast with its resource name rather
        // than failing later on a null.
        ViewPager viewTabs = (ViewPager) ViewBindings.findChildViewById(view, R.id.contact_class_tab);
        if (viewTabs == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.contact_class_tab)));
        }
        MagicIndicator viewIndicator = (MagicIndicator) ViewBindings.findChildViewById(view, R.id.tab_indicator);
        if (viewIndicator == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.tab_indicator)));
        }
        this.binding = new TabPagerBinding((RelativeLayout) view, viewTabs, viewIndicator);
        
        // Adjust mode is enabled on the tab strip; its adapter supplies the titles and the
        // indicator line.
        PagerNavigator navigator = new PagerNavigator(requireContext());
        navigator.setAdapter(tabAdapter);
        navigator.setAdjustMode(true);
        ((MagicIndicator) this.binding.indicator).setNavigator(navigator);
        
        // Pages are built through the child fragment manager. IndicatorPageListener receives the
        // pager's page changes for the indicator, while tab clicks move the pager through
        // TabClickListener.
        ContactPagerAdapter pagerAdapter = new ContactPagerAdapter();
        ((ViewPager) this.binding.pager).setAdapter(pagerAdapter);
        ((ViewPager) this.binding.pager).addOnPageChangeListener(new IndicatorPageListener((MagicIndicator) this.binding.indicator));
        
        // The view models are assigned in onCreate before the backup loads, so they exist here even when
        // that load failed.
        this.viewModel.selectedCount.observe(getViewLifecycleOwner(), new ContactTabCountObserver(this));
        // ContactProgressObserver opens the importing dialog whenever the flag becomes true.
        this.progressViewModel.importing.observe(getViewLifecycleOwner(), new ContactProgressObserver(this));
    }

    /**
     * Subscribes only when hosted by ContactTransActivity; under any other activity nothing is
     * subscribed.
     */
    public final void observeActivity() {
        FragmentActivity activity = getActivity();
        ContactTransActivity contactActivity = null;
        if (activity instanceof ContactTransActivity) {
            contactActivity = (ContactTransActivity) activity;
        }
        if (contactActivity != null) {
            contactActivity.createLoadObservable().subscribe(
                    new TaskCallback(this, 24),
                    new ResultDispatcher(this, 16)
            );
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing task.id becomes -1 and is passed to TransTaskDir.open as is.
        long taskId = this.getArguments().getLong("task.id", -1);
        // Scoped to the activity, not the fragment, so the tab fragments and this fragment can
        // share the same view model instances.
        ViewModelProvider provider = new ViewModelProvider(requireActivity());
        this.progressViewModel = provider.get(ImportViewModel.class);
        this.viewModel = provider.get(ContactInstallViewModel.class);
        
        // Every contact in the backup starts out selected: the list is cleared first, so a
        // recreated fragment does not duplicate entries.
        try {
            viewModel.backup = TransTaskDir.open(taskId);
            ArrayList contacts = viewModel.selectedContacts;
            contacts.clear();
            contacts.addAll(viewModel.backup.resource.getContacts());
        } catch (TransException e) {
            // On failure an error dialog is shown with its dismiss action attached.
            MessageDialogFragment dialog = MessageDialogFragment.newInstance(0L, "加载备份数据出错");
            dialog.dismissListener = new DismissAction(this, 3);
            dialog.show(getParentFragmentManager(), "error");
            // Returns before observeActivity and before loadingDialog is created.
            return;
        }
        
        observeActivity();
        
        // Given an empty argument Bundle and a dismiss handler, then kept unshown until importing
        // becomes true.
        ImportingDialogFragment loadingDlg = new ImportingDialogFragment();
        loadingDlg.setArguments(new Bundle());
        loadingDlg.dismissListener = new DismissHandler(this, 2);
        this.loadingDialog = loadingDlg;
    }

    /**
     * Feeds the tab strip; each title click selects the matching pager page.
     */
    public final class ContactTabAdapter extends NavigatorAdapter {
        /**
         * 所属页面，供 TabClickListener 切换页签
         */
        final ContactInstallFragment outer = ContactInstallFragment.this;

        @Override
        public int getCount() {
            return ContactInstallFragment.this.tabTitles.length;
        }

        @Override
        public LineIndicator getIndicator(Context context) {
            LineIndicator indicator = new LineIndicator(context);
            indicator.setMode(0);
            // -1 is opaque white as an ARGB int.
            indicator.setColors(-1);
            return indicator;
        }

        @Override
        public ColorTitleView getTitleView(Context context, int i) {
            ColorTitleView title = new ColorTitleView(context);
            // Unselected titles are a fixed gray, and the selected one is opaque white.
            title.setNormalColor(-5131855);
            title.setSelectedColor(-1);
            title.setText(ContactInstallFragment.this.tabTitles[i]);
            // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so titles are 18sp.
            title.setTextSize(2, 18);
            // Mode 0 routes the click to this fragment's ViewPager.
            title.setOnClickListener(new TabClickListener(this, i, 0));
            return title;
        }
    }

    /**
     * Uses the child fragment manager, so the tab pages belong to this fragment.
     */
    public final class ContactPagerAdapter extends FragmentPagerAdapter {
        public ContactPagerAdapter() {
            super(ContactInstallFragment.this.getChildFragmentManager());
        }

        @Override
        public int getCount() {
            return ContactInstallFragment.this.tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new ContactNewFragment();
                case 1:
                    return new ContactMergeFragment();
                // Position 2, and any index past it, maps to the existing-contacts tab.
                default:
                    return new ContactSameFragment();
            }
        }
    }
}
