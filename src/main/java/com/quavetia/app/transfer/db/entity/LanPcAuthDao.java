/*
 * Maps LanPcAuth to the LAN_PC_AUTH table for greenDAO: creating and dropping the table, binding
 * fields for writes and rebuilding entities from cursor columns. Bind indexes 1 to 4, cursor
 * offsets 0 to 3 and the Properties ordinals share one column order. After an insert, the new row
 * id is written back into the entity.
 */
package com.quavetia.app.transfer.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

public class LanPcAuthDao extends AbstractDao<LanPcAuth, Long> {

    public static final String TABLENAME = "LAN_PC_AUTH";

    public LanPcAuthDao(DaoConfig config) {
        super(config);
    }

    public LanPcAuthDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // PC_NAME is UNIQUE, so inserting a second row with the same non-null pcName fails with a
        // constraint error; SQLite still allows several NULL values.
        db.execSQL("CREATE TABLE " + constraint + "\"LAN_PC_AUTH\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PC_NAME\" TEXT UNIQUE ," + // 1: pcName
                "\"NAME\" TEXT," + // 2: name
                "\"PWD\" TEXT);"); // 3: pwd
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sb = (ifExists ? "IF EXISTS " : "") +
                "\"LAN_PC_AUTH\"";
        db.execSQL("DROP TABLE " + sb);
    }

    /**
     * Every field here is nullable and skipped when null, so clearBindings first resets all four
     * slots to NULL.
     */
    @Override
    public final void bindValues(SQLiteStatement statement, LanPcAuth lanPcAuth) {
        statement.clearBindings();
        Long rId = lanPcAuth.getId();
        if (rId != null) {
            statement.bindLong(1, rId);
        }
        String pcName = lanPcAuth.getPcName();
        if (pcName != null) {
            statement.bindString(2, pcName);
        }
        String ccName = lanPcAuth.getName();
        if (ccName != null) {
            statement.bindString(3, ccName);
        }
        // The pwd value is bound as plain text, exactly as held by the entity.
        String s = lanPcAuth.getPwd();
        if (s != null) {
            statement.bindString(4, s);
        }
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, LanPcAuth lanPcAuth) {
        stmt.clearBindings();
        Long rId = lanPcAuth.getId();
        if (rId != null) {
            stmt.bindLong(1, rId);
        }
        String pcName = lanPcAuth.getPcName();
        if (pcName != null) {
            stmt.bindString(2, pcName);
        }
        String ccName = lanPcAuth.getName();
        if (ccName != null) {
            stmt.bindString(3, ccName);
        }
        String s = lanPcAuth.getPwd();
        if (s != null) {
            stmt.bindString(4, s);
        }
    }

    @Override
    public Long getKey(LanPcAuth entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LanPcAuth entity) {
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public LanPcAuth readEntity(Cursor cursor, int offset) {
        LanPcAuth entity = new LanPcAuth(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pcName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // pwd
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LanPcAuth lanPcAuth, int offset) {
        lanPcAuth.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        lanPcAuth.setPcName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        lanPcAuth.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        lanPcAuth.setPwd(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public final Long updateKeyAfterInsert(LanPcAuth entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Ordinals and column names must match the CREATE TABLE statement and the cursor offsets
     * above.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property PcName = new Property(1, String.class, "pcName", false, "PC_NAME");
        public static final Property Name = new Property(2, String.class, "name", false, "NAME");
        public static final Property Pwd = new Property(3, String.class, "pwd", false, "PWD");
    }

}
