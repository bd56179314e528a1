/*
 * Shows the customer service screen with an up arrow; its contact button is handled by a
 * ClickHandler built with this activity.
 */
package com.quavetia.app.transfer.page.uc.customer;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.click.ClickHandler;

import com.quavetia.app.transfer.R;

/**
 * Customer service: after a jump tip, opens the WeChat customer-service chat.
 */
public class CustomerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.btn_contact_wx);
        setContentView(R.layout.activity_customer);
        Button contact = findViewById(R.id.customer_contact);
        // The button's click goes to this handler object, not to the activity itself.
        contact.setOnClickListener(new ClickHandler(this, 21));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate is handled here by finishing the activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
