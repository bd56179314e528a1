/*
 * Lets the user pick installed apps from a list and hands the picks back to the launching
 * fragment. onCreate gets the VModelSelectApp, builds the views and row adapter, subscribes to the
 * model's app list and only then asks the model to load apps from the package manager. Taps on a
 * row or on the select-all label change the selection held by the model, redraw the affected rows
 * and relabel both buttons through updateSelectState. The confirm label returns the selected
 * AppInfo list as JSON under the "apps" extra with RESULT_OK, or shows a short tip when nothing is
 * selected.
 */
package com.quavetia.app.transfer.page.app.select;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.quavetia.app.base.ui.ErrorMessageDialog;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.transfer.ui.RecycleViewDivider;
import com.quavetia.app.transfer.ui.adapter.SimpleAdapter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ActivitySelectApp extends AppCompatActivity {
    @BindView(R.id.select_all)
    public TextView vSelectAll;
    @BindView(R.id.select_sure)
    public TextView vSelectSure;
    @BindView(R.id.app_item)
    public RecyclerView vAppItem;

    /**
     * Built in initView; its row callbacks read and change selection only through vModelSelectApp,
     * so the adapter holds no selection state of its own.
     */
    public SimpleAdapter<AppInfo> adapter;

    public VModelSelectApp vModelSelectApp;

    // App icons cached weakly by package name
    public final HashMap<String, WeakReference<Drawable>> iconCache = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_app);

        // The model must exist before initView and bindModel run, because the row callbacks and
        // the list observer both call into it.
        vModelSelectApp = new ViewModelProvider(this).get(VModelSelectApp.class);

        initView();
        bindModel();

        // Loading starts after bindModel has registered the observer, so the observer gets the
        // loaded list.
        vModelSelectApp.loadAppInfo(getPackageManager());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in initView arrives as android.R.id.home; finishing here sets no
        // result, so the caller gets the default RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.select_all, R.id.select_sure})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.select_all) {
            // Select-all touches every row, so the whole adapter is refreshed rather than one
            // item.
            vModelSelectApp.toggleSelectAll();
            adapter.notifyDataSetChanged();
            updateSelectState();
        } else if (view.getId() == R.id.select_sure) {
            List<AppInfo> selected = vModelSelectApp.getSelected();
            // With an empty selection the tip dialog stays up for 2000 ms and the activity remains
            // open with no result set.
            if (selected.size() == 0) {
                ErrorMessageDialog.create("请选择至少一个应用", 2000L)
                        .show(getSupportFragmentManager(), "tip");
                return;
            }

            Intent data = new Intent();
            // The caller gets the selection as one JSON array string and must parse it back into
            // AppInfo objects.
            data.putExtra("apps", new Gson().toJson(selected));
            setResult(RESULT_OK, data);
            finish();
        }
    }

    public final void initView() {
        // Binding must come first, because vAppItem is used below and the click handlers are
        // attached here.
        ButterKnife.bind(this);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        adapter = new SimpleAdapter<>(new SelectAppItemHolder.Factory() {
            @Override
            public boolean isSelected(AppInfo data) {
                // Until the model is set, every row reads as unselected and taps are ignored.
                if (vModelSelectApp == null)
                    return false;

                return vModelSelectApp.isSelected(data);
            }

            @Override
            public void onClick(AppInfo data, int position) {
                if (vModelSelectApp == null)
                    return;

                vModelSelectApp.toggleItem(data);
                // Only the tapped row is redrawn, using the position the holder passed in.
                adapter.notifyItemChanged(position);
                updateSelectState();
            }

            @Override
            public Drawable getDrawable(AppInfo data) {
                // Icons are cached weakly by package name, so an entry can be cleared by garbage
                // collection; a cleared or absent entry loads the icon again and caches it again.
                // For an uninstalled package the lookup fails, null is returned, and the holder
                // falls back to the launcher icon.
                WeakReference<Drawable> reference = iconCache.get(data.getAppPackage());
                Drawable drawable = null;
                if (reference != null) {
                    drawable = reference.get();
                }

                if (drawable == null) {
                    PackageManager packageManager = getPackageManager();
                    try {
                        ApplicationInfo info = packageManager.getApplicationInfo(data.getAppPackage(), 0);
                        drawable = info.loadIcon(packageManager);
                        iconCache.put(data.getAppPackage(), new WeakReference<>(drawable));
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return drawable;
            }
        });
        vAppItem.setLayoutManager(new LinearLayoutManager(this));
        vAppItem.setAdapter(adapter);
        vAppItem.addItemDecoration(new RecycleViewDivider(0xffC7C7C7));
    }

    public final void bindModel() {
        // Each delivered list replaces the adapter data and refreshes the labels, so the counts
        // always match the list on screen.
        vModelSelectApp.observeAppList(this, new Observer<List<AppInfo>>() {
            @Override
            public void onChanged(List<AppInfo> appInfos) {
                adapter.setData(appInfos);
                updateSelectState();
            }
        });
    }

    /**
     * For example, 3 of 10 selected shows "确定( 3/10 )" with the select-all label; at 10 of 10 the
     * label switches to the deselect text, and an empty list (0 of 0) also shows the deselect text
     * because 0 >= 0.
     */
    public final void updateSelectState() {
        int selectedCount = vModelSelectApp.selectedCount();
        int totalCount = vModelSelectApp.totalCount();

        String format = String.format(Locale.CHINA, "确定( %s/%s )", selectedCount, totalCount);
        vSelectSure.setText(format);
        vSelectAll.setText(selectedCount >= totalCount ? "取消全选" : "全选");
    }

    /**
     * Started through the fragment, so the result returns to that fragment's onActivityResult with
     * the same requestCode.
     */
    public static void start(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.requireContext(), ActivitySelectApp.class);
        fragment.startActivityForResult(intent, requestCode);
    }
}
