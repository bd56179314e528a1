package com.quavetia.app.transfer.repo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavetia.app.transfer.busyness.store.DtDiskStoreDirs;
import com.quavetia.app.transfer.db.entity.SessionMessage;
import com.quavetia.app.transfer.enums.MessageState;
import com.quavetia.app.transfer.enums.MessageType;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.singleton.ServiceLocator;

/**
 * The stored messages of the old-generation sessions. A message's full data (its "extra") is
 * kept as JSON in a file named by its id under the message extra directory.
 */
public class SessionRepo extends SQLiteOpenHelper {

    public static SessionRepo instance;

    public final Context context;

    public SessionRepo(Context context) {
        super(context, "session-repo.db", null, 1);
        this.context = context;
    }

    public static synchronized SessionRepo get() {
        if (instance == null) {
            instance = new SessionRepo(ServiceLocator.application);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE session_message (non_sense_id INTEGER PRIMARY KEY, session_id TEXT,"
                + " type TEXT, state TEXT, local INTEGER, simple_data TEXT, time_first_send INTEGER,"
                + " time_received INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SessionMessage getMessageById(long id) {
        try (Cursor c = getReadableDatabase().query("session_message",
                new String[]{"non_sense_id", "session_id", "type", "state", "local", "simple_data",
                        "time_first_send", "time_received"},
                "non_sense_id = ?", new String[]{String.valueOf(id)}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            return new SessionMessage(c.getLong(0), c.getString(1),
                    c.isNull(2) ? null : MessageType.valueOf(c.getString(2)),
                    c.isNull(3) ? null : MessageState.valueOf(c.getString(3)),
                    c.getInt(4) != 0, c.getString(5), c.getLong(6), c.getLong(7));
        }
    }

    public String getExtra(SessionMessage message) {
        File file = new File(DtDiskStoreDirs.getMessageExtraDir(context), String.valueOf(message.getNonSenseId()));
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
