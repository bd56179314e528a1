package com.quavetia.app.transfer.page.uc.about;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.click.ClickHandler;

import com.quavetia.app.transfer.R;

/**
 * The kinds of personal data the app collects; each row opens its detail list.
 */
public class PrivacyCollectionActivity extends AppCompatActivity {

    public static final int[] ITEM_IDS = {R.id.item_user_info, R.id.item_user_process, R.id.item_user_sync_process, R.id.item_user_device_info};
    public static final String[] ITEM_NAMES = {"个人资料", "用户标识", "使用记录", "设备信息"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("个人信息收集清单");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ClickHandler listener = new ClickHandler(this, 18);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < ITEM_IDS.length; i++) {
            TextView item = new TextView(this);
            item.setId(ITEM_IDS[i]);
            item.setText(ITEM_NAMES[i]);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(listener);
            root.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        setContentView(root);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
