/*
 * Shows a read-only list of the apps attached to a stored session message. start puts the message
 * id under "messageId"; onCreate looks the message up in SessionRepo, parses its extra text with
 * Gson into a List of AppInfo, and shows the apps with AppItemHolder rows. If the id is absent,
 * the message is not found or the parse yields null, onCreate returns early and the list stays
 * empty. Icons are cached weakly per package name in this activity's own map, loaded the same way
 * as on the selection screen.
 */
package com.quavetia.app.transfer.page.app.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.transfer.db.entity.SessionMessage;
import com.quavetia.app.transfer.repo.SessionRepo;
import com.quavetia.app.transfer.ui.RecycleViewDivider;
import com.quavetia.app.transfer.ui.adapter.SimpleAdapter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class ActivityViewApp extends AppCompatActivity {

    public RecyclerView vAppList;

    // App icons cached weakly by package name
    public final HashMap<String, WeakReference<Drawable>> iconCache = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_app);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null)
            supportActionBar.setDisplayHomeAsUpEnabled(true);

        // No view binding is used here, so the list is found directly by id.
        vAppList = findViewById(R.id.app_item);

        // -1 stands for an absent extra; returning early leaves the RecyclerView without a layout
        // manager or adapter, so only the action bar shows.
        long id = getIntent().getLongExtra("messageId", -1);
        if (id == -1)
            return;

        SessionMessage message = SessionRepo.get().getMessageById(id);
        if (message == null)
            return;

        String extra = SessionRepo.get().getExtra(message);
        // The TypeToken keeps the element type, so Gson builds AppInfo objects instead of generic
        // maps; null input yields null, which the next check handles.
        List<AppInfo> apps = new Gson().fromJson(extra, new TypeToken<List<AppInfo>>() {
        }.getType());
        if (apps == null)
            return;

        // This factory supplies only icons; rows here have no selection and no click handling.
        SimpleAdapter<AppInfo> adapter = new SimpleAdapter<>(new AppItemHolder.Factory() {
            @Override
            public Drawable getDrawable(AppInfo data) {
                WeakReference<Drawable> reference = iconCache.get(data.getAppPackage());
                Drawable drawable = null;
                if (reference != null) {
                    drawable = reference.get();
                }

                // On a cache miss the icon is loaded from the package manager; a package not
                // installed on this device throws NameNotFoundException, null is returned and the
                // row shows the launcher icon.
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
        vAppList.setLayoutManager(new LinearLayoutManager(this));
        vAppList.setAdapter(adapter);
        vAppList.addItemDecoration(new RecycleViewDivider(0xffe8e8e8));
        // Data is set last, after the layout manager and adapter are attached.
        adapter.setData(apps);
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
     * messageId should be a stored message id; -1 is read as absent and leaves the screen empty.
     */
    public static void start(Context context, long messageId) {
        Intent intent = new Intent(context, ActivityViewApp.class);
        intent.putExtra("messageId", messageId);
        context.startActivity(intent);
    }
}
