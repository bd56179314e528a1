/*
 * Opened through start with a message id, this screen loads the message from SessionRepo and
 * parses its extra as a JSON list of Contact. It shows the count and enables the import button
 * only when there is something to import. startImport inserts each contact through the content
 * resolver on an IO thread, then on the main thread shows the count and closes. On failure it
 * re-enables the button for a retry. The running import is disposed in onDestroy.
 */
package com.quavetia.app.transfer.page.contact.input;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.contact.Contact;
import com.quavetia.app.transfer.db.entity.SessionMessage;
import com.quavetia.app.transfer.repo.SessionRepo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Import page of a contact message: shows how many contacts the message holds (its extra) and
 * writes them into the address book.
 */
public class ActivityContactImport extends AppCompatActivity {

    public List<Contact> contacts = new ArrayList<>();
    public TextView vTitle;
    public Button vImport;
    public Disposable importTask;

    public static void start(Context context, long messageId) {
        Intent intent = new Intent(context, ActivityContactImport.class);
        // Read back with -1 as the default when the extra is missing.
        intent.putExtra("messageId", messageId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or unknown id leaves the list empty, giving a count of 0 and a disabled
        // button.
        SessionMessage message = SessionRepo.get().getMessageById(getIntent().getLongExtra("messageId", -1L));
        if (message != null) {
            List<Contact> data = new Gson().fromJson(SessionRepo.get().getExtra(message),
                    new TypeToken<List<Contact>>() {
                    }.getType());
            if (data != null) contacts = data;
        }
        setContentView(R.layout.activity_contact_import);
        vTitle = findViewById(R.id.contact_import_title);
        // Locale.CHINA fixes the number formatting of the count whatever the device locale.
        vTitle.setText(String.format(Locale.CHINA, getString(R.string.contact_import_count_format), contacts.size()));
        vImport = findViewById(R.id.contact_import_button);
        vImport.setEnabled(!contacts.isEmpty());
        vImport.setOnClickListener(v -> startImport());
    }

    public final void startImport() {
        // Disabled first so repeated taps cannot start parallel imports.
        vImport.setEnabled(false);
        importTask = Single.fromCallable(() -> {
            int count = 0;
            for (Contact contact : contacts) {
                contact.insertRawContacts(getContentResolver());
                // The count covers only contacts whose insert returned; if one throws, the loop
                // stops with the earlier contacts already written, and the error branch runs.
                count++;
            }
            return count;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> {
                    Toast.makeText(this, String.format(Locale.CHINA, getString(R.string.contact_import_done_format), count), Toast.LENGTH_SHORT).show();
                    finish();
                }, e -> {
                    vImport.setEnabled(true);
                    Toast.makeText(this, R.string.contact_import_failed, Toast.LENGTH_SHORT).show();
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing keeps the result callbacks from touching the destroyed activity's views.
        if (importTask != null) importTask.dispose();
    }
}
