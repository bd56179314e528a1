/*
 * Keeps sessions and their messages in a SQLite database named "session-repo.db" at version 1,
 * behind one process-wide instance returned by get. Sessions are written by saveSession and read
 * newest first. Messages are read in id order, with type and state rebuilt from their enum names.
 * Extras are plain UTF-8 files kept outside the database.
 */
package com.quavetia.app.transfer.repo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavetia.app.transfer.busyness.store.DtDiskStoreDirs;
import com.quavetia.app.transfer.db.entity.Session;
import com.quavetia.app.transfer.db.entity.SessionMessage;
import com.quavetia.app.transfer.enums.MessageState;
import com.quavetia.app.transfer.enums.MessageType;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.singleton.ServiceLocator;

/**
 * The stored messages of the old-generation sessions. A message's full data (its "extra") is
 * kept as JSON in a file named by its id under the message extra directory.
 */
public class SessionRepo extends SQLiteOpenHelper {

    /**
     * Created lazily by get; because get is synchronized, concurrent first calls still build a
     * single helper.
     */
    public static SessionRepo instance;

    public final Context context;

    public SessionRepo(Context context) {
        super(context, "session-repo.db", null, 1);
        this.context = context;
    }

    public static synchronized SessionRepo get() {
        if (instance == null) {
            // Built on ServiceLocator.application, so that must be set before the first call.
            instance = new SessionRepo(ServiceLocator.application);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // non_sense_id INTEGER PRIMARY KEY is SQLite's rowid alias, so a row inserted without an
        // id gets the next one.
        db.execSQL("CREATE TABLE session_message (non_sense_id INTEGER PRIMARY KEY, session_id TEXT,"
                + " type TEXT, state TEXT, local INTEGER, simple_data TEXT, time_first_send INTEGER,"
                + " time_received INTEGER)");
        db.execSQL("CREATE TABLE session (session_id TEXT PRIMARY KEY, remote_device_brand TEXT,"
                + " remote_device_model TEXT, remote_device_name TEXT, create_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveSession(Session session) {
        ContentValues values = new ContentValues();
        values.put("session_id", session.getSessionId());
        values.put("remote_device_brand", session.getRemoteDeviceBrand());
        values.put("remote_device_model", session.getRemoteDeviceModel());
        values.put("remote_device_name", session.getRemoteDeviceName());
        values.put("create_time", session.getCreateTime());
        // CONFLICT_REPLACE deletes any row with the same session_id and inserts this one, so
        // saving again overwrites every column.
        getWritableDatabase().insertWithOnConflict("session", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public Session getSession(String sessionId) {
        // String.valueOf turns a null id into the text "null", which matches only a row stored
        // with that id. The first row of the newest-first result is returned.
        List<Session> list = querySessions("session_id = ?", new String[]{String.valueOf(sessionId)});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Every session, the newest first.
     */
    public List<Session> getSessions() {
        return querySessions(null, null);
    }

    /**
     * A null selection and null args read every row. Columns are read by their position in the
     * projection, so the projection and the constructor arguments must stay in the same order.
     */
    public final List<Session> querySessions(String selection, String[] args) {
        List<Session> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("session",
                new String[]{"session_id", "remote_device_brand", "remote_device_model",
                        "remote_device_name", "create_time"},
                selection, args, null, null, "create_time DESC")) {
            while (c.moveToNext()) {
                list.add(new Session(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getLong(4)));
            }
        }
        return list;
    }

    public SessionMessage getMessageById(long id) {
        // The id is bound as text; SQLite compares it with the integer key under that column's
        // integer affinity.
        List<SessionMessage> list = queryMessages("non_sense_id = ?", new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The messages of one session in the order they were stored.
     */
    public List<SessionMessage> getMessages(String sessionId) {
        return queryMessages("session_id = ?", new String[]{String.valueOf(sessionId)});
    }

    /**
     * Rows come back ordered by non_sense_id, ascending.
     */
    public final List<SessionMessage> queryMessages(String selection, String[] args) {
        List<SessionMessage> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("session_message",
                new String[]{"non_sense_id", "session_id", "type", "state", "local", "simple_data",
                        "time_first_send", "time_received"},
                selection, args, null, null, "non_sense_id")) {
            while (c.moveToNext()) {
                // NULL type or state columns become null, and a stored name that is no longer an
                // enum constant makes valueOf throw IllegalArgumentException. local is stored as
                // an integer, and any non-zero value reads as true.
                list.add(new SessionMessage(c.getLong(0), c.getString(1),
                        c.isNull(2) ? null : MessageType.valueOf(c.getString(2)),
                        c.isNull(3) ? null : MessageState.valueOf(c.getString(3)),
                        c.getInt(4) != 0, c.getString(5), c.getLong(6), c.getLong(7)));
            }
        }
        return list;
    }

    public String getExtra(SessionMessage message) {
        File file = new File(DtDiskStoreDirs.getMessageExtraDir(context), String.valueOf(message.getNonSenseId()));
        // A missing file and a failed read both yield null, so callers see the two cases alike.
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public void saveExtra(SessionMessage message, String extra) throws IOException {
        File file = new File(DtDiskStoreDirs.getMessageExtraDir(context), String.valueOf(message.getNonSenseId()));
        // Files.write creates the file or truncates an existing one. It throws IOException, for
        // example when the extra directory does not exist.
        Files.write(file.toPath(), extra.getBytes(StandardCharsets.UTF_8));
    }
}
