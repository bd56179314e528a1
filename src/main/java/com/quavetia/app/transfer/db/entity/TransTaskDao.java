/*
 * Maps TransTask objects to rows of the TRANS_TASK table for greenDAO's AbstractDao, which calls
 * these methods during inserts, updates and loads. bindValues writes the sixteen fields into
 * statement parameters, readEntity and readKey read them back from a cursor starting at an offset,
 * and updateKeyAfterInsert copies the SQLite-assigned id onto the entity. Properties, the CREATE
 * TABLE column list, the bind indexes and the cursor offsets all rely on one column order, so
 * adding or moving a field means changing each of them and the TransTask constructor together.
 */
package com.quavetia.app.transfer.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

public class TransTaskDao extends AbstractDao<TransTask, Long> {

    public static final String TABLENAME = "TRANS_TASK";

    /**
     * Properties of entity TransTask.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position: cursor offset offset+N and bind index N+1,
         * e.g. Lan is position 7, read at offset+7 and bound at index 8.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Src = new Property(1, boolean.class, "src", false, "SRC");
        public final static Property SrcId = new Property(2, long.class, "srcId", false, "SRC_ID");
        public final static Property SrcName = new Property(3, String.class, "srcName", false, "SRC_NAME");
        public final static Property SrcAvatar = new Property(4, String.class, "srcAvatar", false, "SRC_AVATAR");
        public final static Property SrcDevice = new Property(5, String.class, "srcDevice", false, "SRC_DEVICE");
        public final static Property DstDevice = new Property(6, String.class, "dstDevice", false, "DST_DEVICE");
        public final static Property Lan = new Property(7, boolean.class, "lan", false, "LAN");
        public final static Property LanPath = new Property(8, String.class, "lanPath", false, "LAN_PATH");
        public final static Property Complete = new Property(9, boolean.class, "complete", false, "COMPLETE");
        public final static Property SizeTotal = new Property(10, long.class, "sizeTotal", false, "SIZE_TOTAL");
        public final static Property SizeProcessed = new Property(11, long.class, "sizeProcessed", false, "SIZE_PROCESSED");
        public final static Property CountFail = new Property(12, int.class, "countFail", false, "COUNT_FAIL");
        public final static Property TaskTime = new Property(13, long.class, "taskTime", false, "TASK_TIME");
        public final static Property PathTime = new Property(14, long.class, "pathTime", false, "PATH_TIME");
        public final static Property UpdateTime = new Property(15, long.class, "updateTime", false, "UPDATE_TIME");
    }


    public TransTaskDao(DaoConfig config) {
        super(config);
    }

    public TransTaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Without IF NOT EXISTS, calling this on a database that already has the table makes
        // execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Text columns are nullable while every numeric and boolean column is NOT NULL, which is
        // why bindValues null-checks only the strings and readEntity reads the numbers without
        // isNull checks.
        db.execSQL("CREATE TABLE " + constraint + "\"TRANS_TASK\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SRC\" INTEGER NOT NULL ," + // 1: src
                "\"SRC_ID\" INTEGER NOT NULL ," + // 2: srcId
                "\"SRC_NAME\" TEXT," + // 3: srcName
                "\"SRC_AVATAR\" TEXT," + // 4: srcAvatar
                "\"SRC_DEVICE\" TEXT," + // 5: srcDevice
                "\"DST_DEVICE\" TEXT," + // 6: dstDevice
                "\"LAN\" INTEGER NOT NULL ," + // 7: lan
                "\"LAN_PATH\" TEXT," + // 8: lanPath
                "\"COMPLETE\" INTEGER NOT NULL ," + // 9: complete
                "\"SIZE_TOTAL\" INTEGER NOT NULL ," + // 10: sizeTotal
                "\"SIZE_PROCESSED\" INTEGER NOT NULL ," + // 11: sizeProcessed
                "\"COUNT_FAIL\" INTEGER NOT NULL ," + // 12: countFail
                "\"TASK_TIME\" INTEGER NOT NULL ," + // 13: taskTime
                "\"PATH_TIME\" INTEGER NOT NULL ," + // 14: pathTime
                "\"UPDATE_TIME\" INTEGER NOT NULL );"); // 15: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail; in either case all
        // stored tasks are lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRANS_TASK\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, TransTask entity) {
        // Statements are reused across entities, so clearing first makes every skipped parameter
        // NULL rather than a value left over from the previous entity; a null id then lets
        // AUTOINCREMENT assign one.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // src, lan and complete are written as 1 or 0; readEntity reads them with getShort and
        // treats any nonzero value as true, so a row holding 2 also loads as true.
        stmt.bindLong(2, entity.getSrc() ? 1L: 0L);
        stmt.bindLong(3, entity.getSrcId());

        String srcName = entity.getSrcName();
        if (srcName != null) {
            // Skipping the bind for a null string leaves the parameter NULL after clearBindings,
            // so a null srcName is stored as NULL and loads back as null.
            stmt.bindString(4, srcName);
        }

        String srcAvatar = entity.getSrcAvatar();
        if (srcAvatar != null) {
            stmt.bindString(5, srcAvatar);
        }

        String srcDevice = entity.getSrcDevice();
        if (srcDevice != null) {
            stmt.bindString(6, srcDevice);
        }

        String dstDevice = entity.getDstDevice();
        if (dstDevice != null) {
            stmt.bindString(7, dstDevice);
        }
        stmt.bindLong(8, entity.getLan() ? 1L: 0L);

        String lanPath = entity.getLanPath();
        if (lanPath != null) {
            stmt.bindString(9, lanPath);
        }
        stmt.bindLong(10, entity.getComplete() ? 1L: 0L);
        stmt.bindLong(11, entity.getSizeTotal());
        stmt.bindLong(12, entity.getSizeProcessed());
        // countFail is an int widened to long for binding and read back with getInt.
        stmt.bindLong(13, entity.getCountFail());
        stmt.bindLong(14, entity.getTaskTime());
        stmt.bindLong(15, entity.getPathTime());
        stmt.bindLong(16, entity.getUpdateTime());
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, TransTask entity) {
        // Same mapping as the SQLiteStatement overload, used through greenDAO's Database wrapper;
        // both overloads must bind the same indexes.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSrc() ? 1L: 0L);
        stmt.bindLong(3, entity.getSrcId());

        String srcName = entity.getSrcName();
        if (srcName != null) {
            stmt.bindString(4, srcName);
        }

        String srcAvatar = entity.getSrcAvatar();
        if (srcAvatar != null) {
            stmt.bindString(5, srcAvatar);
        }

        String srcDevice = entity.getSrcDevice();
        if (srcDevice != null) {
            stmt.bindString(6, srcDevice);
        }

        String dstDevice = entity.getDstDevice();
        if (dstDevice != null) {
            stmt.bindString(7, dstDevice);
        }
        stmt.bindLong(8, entity.getLan() ? 1L: 0L);

        String lanPath = entity.getLanPath();
        if (lanPath != null) {
            stmt.bindString(9, lanPath);
        }
        stmt.bindLong(10, entity.getComplete() ? 1L: 0L);
        stmt.bindLong(11, entity.getSizeTotal());
        stmt.bindLong(12, entity.getSizeProcessed());
        stmt.bindLong(13, entity.getCountFail());
        stmt.bindLong(14, entity.getTaskTime());
        stmt.bindLong(15, entity.getPathTime());
        stmt.bindLong(16, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the id sits at
        // offset+0; a NULL id yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TransTask readEntity(Cursor cursor, int offset) {
        // Each argument's offset equals its column position, e.g. lanPath is column 8, so it is
        // read at offset+8 after being bound at index 9; the argument order must follow the
        // TransTask constructor.
        TransTask entity = new TransTask(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getShort(offset + 1) != 0, // src
                cursor.getLong(offset + 2), // srcId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // srcName
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // srcAvatar
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // srcDevice
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // dstDevice
                cursor.getShort(offset + 7) != 0, // lan
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // lanPath
                cursor.getShort(offset + 9) != 0, // complete
                cursor.getLong(offset + 10), // sizeTotal
                cursor.getLong(offset + 11), // sizeProcessed
                cursor.getInt(offset + 12), // countFail
                cursor.getLong(offset + 13), // taskTime
                cursor.getLong(offset + 14), // pathTime
                cursor.getLong(offset + 15) // updateTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TransTask entity, int offset) {
        // Overwrites every field of an existing instance from the row, the in-place counterpart of
        // the constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSrc(cursor.getShort(offset + 1) != 0);
        entity.setSrcId(cursor.getLong(offset + 2));
        entity.setSrcName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSrcAvatar(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSrcDevice(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDstDevice(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLan(cursor.getShort(offset + 7) != 0);
        entity.setLanPath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setComplete(cursor.getShort(offset + 9) != 0);
        entity.setSizeTotal(cursor.getLong(offset + 10));
        entity.setSizeProcessed(cursor.getLong(offset + 11));
        entity.setCountFail(cursor.getInt(offset + 12));
        entity.setTaskTime(cursor.getLong(offset + 13));
        entity.setPathTime(cursor.getLong(offset + 14));
        entity.setUpdateTime(cursor.getLong(offset + 15));
    }

    @Override
    public final Long updateKeyAfterInsert(TransTask entity, long rowId) {
        // rowId is the value SQLite assigned on insert, which for an INTEGER PRIMARY KEY equals
        // _id, so storing it lets later updates and deletes by key find this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TransTask entity) {
        // A null entity yields null rather than a dereference.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TransTask entity) {
        // True once the entity has an id, whether set by the caller or written back by
        // updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
