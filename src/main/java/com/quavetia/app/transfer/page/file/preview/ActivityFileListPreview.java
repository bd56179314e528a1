/*
 * Shows a read-only list of the files attached to one session message. start passes the message id
 * in the launching Intent. onCreate sets up the up button and builds the list with
 * FilePreviewHolder rows, then calls loadData. loadData reads the id back, fetches the message
 * through SessionRepo, parses its extra text as a JSON array of FileInfo with Gson and hands the
 * result to the adapter.
 */
package com.quavetia.app.transfer.page.file.preview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavetia.app.transfer.bo.file.FileInfo;
import com.quavetia.app.transfer.db.entity.SessionMessage;
import com.quavetia.app.transfer.repo.SessionRepo;
import com.quavetia.app.transfer.ui.RecycleViewDivider;
import com.quavetia.app.transfer.ui.adapter.SimpleAdapter;

import java.util.List;

public class ActivityFileListPreview extends AppCompatActivity {

    /**
     * The id travels as the "messageId" long extra, which is the same key loadData reads back.
     */
    public static void start(Context context, long messageId) {
        Intent intent = new Intent(context, ActivityFileListPreview.class);
        intent.putExtra("messageId", messageId);
        context.startActivity(intent);
    }

    public RecyclerView vFileList;
    public SimpleAdapter<FileInfo> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427372);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The adapter must exist before setAdapter below and before loadData fills it.
        this.adapter = new SimpleAdapter<>(new FilePreviewHolder.Factory());

        vFileList = findViewById(2131231402);
        vFileList.setLayoutManager(new LinearLayoutManager(this));
        vFileList.addItemDecoration(new RecycleViewDivider(0xffe8e8e8));
        vFileList.setAdapter(adapter);

        loadData();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The action bar's up arrow just closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    public final void loadData() {
        Intent intent = getIntent();
        // -1 is the default when the extra is absent. A missing id, an unknown message or a null
        // parse result returns early and leaves the list empty.
        long messageId = intent.getLongExtra("messageId", -1);
        if (messageId == -1) return;

        SessionMessage message = SessionRepo.get().getMessageById(messageId);
        if (message == null) return;
        String extra = SessionRepo.get().getExtra(message);
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds FileInfo
        // objects rather than plain maps.
        List<FileInfo> files = gson.fromJson(extra, new TypeToken<List<FileInfo>>() {}.getType());
        if (files == null) return;

        adapter.setData(files);
    }
}
