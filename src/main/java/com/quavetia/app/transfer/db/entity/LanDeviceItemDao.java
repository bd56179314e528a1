/*
 * Maps LanDeviceItem to the LAN_DEVICE_ITEM table for greenDAO. It creates and drops the table,
 * binds entity fields to statement parameters for writes, and rebuilds entities from cursor
 * columns for reads. Bind indexes 1 to 6, cursor offsets 0 to 5 and the Properties ordinals all
 * follow the same column order. After an insert, the new row id is written back into the entity.
 */
package com.quavetia.app.transfer.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

public class LanDeviceItemDao extends AbstractDao<LanDeviceItem, Long> {

    public static final String TABLENAME = "LAN_DEVICE_ITEM";

    public LanDeviceItemDao(DaoConfig config) {
        super(config);
    }

    public LanDeviceItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true, calling this on an existing table does nothing, rather than raising
     * an SQL error.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is an AUTOINCREMENT key, so binding NULL for it lets SQLite assign the next id.
        db.execSQL("CREATE TABLE " + constraint + "\"LAN_DEVICE_ITEM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LAN_KEY\" TEXT," + // 1: lanKey
                "\"NAME\" TEXT," + // 2: name
                "\"HOST_ADDRESS\" TEXT," + // 3: hostAddress
                "\"IPV4\" INTEGER NOT NULL ," + // 4: ipv4
                "\"UPDATE_TIME\" INTEGER NOT NULL );"); // 5: updateTime
    }

    /**
     * With ifExists false, dropping a table that is not there raises an SQL error.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sb = (ifExists ? "IF EXISTS " : "") +
                "\"LAN_DEVICE_ITEM\"";
        db.execSQL("DROP TABLE " + sb);
    }

    /**
     * Bind indexes are 1-based and equal column position plus one. Null fields are skipped, so
     * clearBindings must run first, or a value bound for the previous entity would stay in that
     * slot.
     */
    @Override
    public final void bindValues(SQLiteStatement statement, LanDeviceItem lanDeviceItem) {
        statement.clearBindings();
        Long rId = lanDeviceItem.getId();
        if (rId != null) {
            statement.bindLong(1, rId);
        }
        String lanKey = lanDeviceItem.getLanKey();
        if (lanKey != null) {
            statement.bindString(2, lanKey);
        }
        String name = lanDeviceItem.getName();
        if (name != null) {
            statement.bindString(3, name);
        }
        String hostAddress = lanDeviceItem.getHostAddress();
        if (hostAddress != null) {
            statement.bindString(4, hostAddress);
        }
        // The boolean is stored as 1 or 0, which readEntity turns back with != 0.
        statement.bindLong(5, lanDeviceItem.getIpv4() ? 1L : 0L);
        statement.bindLong(6, lanDeviceItem.getUpdateTime());
    }

    /**
     * Same binding as the SQLiteStatement overload, for greenDAO's statement wrapper; the two
     * overloads must stay identical in order and null handling.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, LanDeviceItem lanDeviceItem) {
        stmt.clearBindings();
        Long rId = lanDeviceItem.getId();
        if (rId != null) {
            stmt.bindLong(1, rId);
        }
        String lanKey = lanDeviceItem.getLanKey();
        if (lanKey != null) {
            stmt.bindString(2, lanKey);
        }
        String name = lanDeviceItem.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String hostAddress = lanDeviceItem.getHostAddress();
        if (hostAddress != null) {
            stmt.bindString(4, hostAddress);
        }
        stmt.bindLong(5, lanDeviceItem.getIpv4() ? 1L : 0L);
        stmt.bindLong(6, lanDeviceItem.getUpdateTime());
    }

    @Override
    public Long getKey(LanDeviceItem lanDeviceItem) {
        if (lanDeviceItem != null) {
            return lanDeviceItem.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LanDeviceItem item) {
        return item.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public LanDeviceItem readEntity(Cursor cursor, int offset) {
        LanDeviceItem entity = new LanDeviceItem(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // lanKey
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // hostAddress
                cursor.getShort(offset + 4) != 0, // ipv4
                cursor.getLong(offset + 5) // updateTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LanDeviceItem lanDeviceItem, int offset) {
        lanDeviceItem.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        lanDeviceItem.setLanKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        lanDeviceItem.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        lanDeviceItem.setHostAddress(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        lanDeviceItem.setIpv4(cursor.getShort(offset + 4) != 0);
        lanDeviceItem.setUpdateTime(cursor.getLong(offset + 5));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public final Long updateKeyAfterInsert(LanDeviceItem item, long rowId) {
        item.setId(rowId);
        return rowId;
    }

    /**
     * Ordinals match the column positions used in readEntity, and column names match the CREATE
     * TABLE text.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property LanKey = new Property(1, String.class, "lanKey", false, "LAN_KEY");
        public static final Property Name = new Property(2, String.class, "name", false, "NAME");
        public static final Property HostAddress = new Property(3, String.class, "hostAddress", false, "HOST_ADDRESS");
        public static final Property Ipv4 = new Property(4, boolean.class, "ipv4", false, "IPV4");
        public static final Property UpdateTime = new Property(5, long.class, "updateTime", false, "UPDATE_TIME");
    }

}
