/*
 * Shows the privacy collection screen with an up arrow, and gives one shared click handler to each
 * row listed in ITEM_IDS.
 */
package com.quavetia.app.transfer.page.uc.about;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.click.ClickHandler;

import com.quavetia.app.transfer.R;

/**
 * The kinds of personal data the app collects; each row opens its detail list.
 */
public class PrivacyCollectionActivity extends AppCompatActivity {

    /**
     * Every id here must exist in activity_privacy_collection, because otherwise findViewById
     * returns null and the loop below fails.
     */
    public static final int[] ITEM_IDS = {R.id.item_user_info, R.id.item_user_process, R.id.item_user_sync_process, R.id.item_user_device_info};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_privacy_collection);
        setContentView(R.layout.activity_privacy_collection);
        // One ClickHandler instance serves all four rows.
        ClickHandler listener = new ClickHandler(this, 18);
        for (int id : ITEM_IDS) {
            findViewById(id).setOnClickListener(listener);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the up arrow enabled in onCreate, and finishing the activity returns to
        // the previous screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
