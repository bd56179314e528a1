/*
 * Read-only list of the call-log records stored in one session message. onCreate wires the action
 * bar, list and adapter, then calls loadData. loadData looks up the message by the intent's
 * messageId, parses its extra JSON into CallLogInfo records and shows their count in the title.
 */
package com.quavetia.app.transfer.page.call.view;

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
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.call.CallLogInfo;
import com.quavetia.app.transfer.db.entity.SessionMessage;
import com.quavetia.app.transfer.repo.SessionRepo;
import com.quavetia.app.transfer.ui.RecycleViewDivider;
import com.quavetia.app.transfer.ui.adapter.SimpleAdapter;

import java.util.List;

public class ActivityCallLogPreview extends AppCompatActivity {
    public ActionBar actionBar;
    public RecyclerView vCallLogList;
    public SimpleAdapter<CallLogInfo> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427372);
        actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
        // isSelected returning false keeps every row's selection flag hidden, and the empty
        // onClick turns taps into no-ops.
        adapter = new SimpleAdapter<>(new CallLogPreviewHolder.Factory() {
            @Override
            public boolean isSelected(CallLogInfo data) {
                return false;
            }

            @Override
            public void onClick(int position, CallLogInfo data) {
            }
        });
        vCallLogList = findViewById(R.id.recycle_view);
        vCallLogList.setLayoutManager(new LinearLayoutManager(this));
        vCallLogList.addItemDecoration(new RecycleViewDivider(0xFFE8E8E8));
        vCallLogList.setAdapter(adapter);
        // loadData needs the adapter and actionBar assigned above, and it runs synchronously here.
        loadData();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void loadData() {
        long messageId = getIntent().getLongExtra("messageId", -1);
        // Each missing input (no id, no message, nothing parsed) returns early, leaving an empty
        // list and the default title.
        if (messageId == -1) return;
        SessionMessage sessionMessage = SessionRepo.get().getMessageById(messageId);
        if (sessionMessage == null) return;
        String extra = SessionRepo.get().getExtra(sessionMessage);
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic List<CallLogInfo> type, so Gson
        // builds CallLogInfo elements.
        List<CallLogInfo> data = gson.fromJson(extra, new TypeToken<List<CallLogInfo>>() {
        }.getType());
        // Gson returns null when the extra is null or empty, and that case ends here.
        if (data == null) return;
        adapter.setData(data);
        if (actionBar != null) {
            // For example, 12 parsed records put 12 into the total-count title string.
            actionBar.setTitle(getString(R.string.call_log_save_total, data.size()));
        }
    }

    public static void start(Context context, long messageId) {
        Intent intent = new Intent(context, ActivityCallLogPreview.class);
        intent.putExtra("messageId", messageId);
        context.startActivity(intent);
    }
}
