package com.quavetia.app.transfer.page.contact.input;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
public class ActivityEvvaTo extends AppCompatActivity {

    public List<Contact> contacts = new ArrayList<>();
    public TextView vTitle;
    public Button vImport;
    public Disposable importTask;

    public static void start(Context context, long messageId) {
        Intent intent = new Intent(context, ActivityEvvaTo.class);
        intent.putExtra("messageId", messageId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionMessage message = SessionRepo.get().getMessageById(getIntent().getLongExtra("messageId", -1L));
        if (message != null) {
            List<Contact> data = new Gson().fromJson(SessionRepo.get().getExtra(message),
                    new TypeToken<List<Contact>>() {
                    }.getType());
            if (data != null) contacts = data;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        vTitle = new TextView(this);
        vTitle.setText(String.format(Locale.CHINA, "%d条联系人", contacts.size()));
        vImport = new Button(this);
        vImport.setText("导入通讯录");
        vImport.setEnabled(!contacts.isEmpty());
        vImport.setOnClickListener(v -> startImport());
        root.addView(vTitle);
        root.addView(vImport);
        setContentView(root);
    }

    public final void startImport() {
        vImport.setEnabled(false);
        importTask = Single.fromCallable(() -> {
            int count = 0;
            for (Contact contact : contacts) {
                contact.insertRawContacts(getContentResolver());
                count++;
            }
            return count;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> {
                    Toast.makeText(this, String.format(Locale.CHINA, "已导入 %d 条联系人", count), Toast.LENGTH_SHORT).show();
                    finish();
                }, e -> {
                    vImport.setEnabled(true);
                    Toast.makeText(this, "导入失败", Toast.LENGTH_SHORT).show();
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (importTask != null) importTask.dispose();
    }
}
