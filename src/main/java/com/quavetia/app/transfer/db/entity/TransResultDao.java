/*
 * Maps TransResult objects to rows of the TRANS_RESULT table for greenDAO's AbstractDao, which
 * calls these methods when it inserts, updates and loads entities. Writing goes through
 * bindValues, which fills statement parameters from the entity's getters. Reading goes through
 * readKey and readEntity, which take the same seven columns from a cursor at a given offset.
 * Column order is shared by Properties, the CREATE TABLE text, the 1-based bind indexes and the
 * 0-based cursor offsets, so all four must change together.
 */
package com.quavetia.app.transfer.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

public class TransResultDao extends AbstractDao<TransResult, Long> {

    public static final String TABLENAME = "TRANS_RESULT";

    /**
     * Properties of entity TransResult.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column position: it equals the cursor offset used
         * in readEntity and is one less than the bind index, e.g. SrcIndex is position 3, read at
         * offset+3 and bound at index 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TaskId = new Property(1, long.class, "taskId", false, "TASK_ID");
        public final static Property DataType = new Property(2, String.class, "dataType", false, "DATA_TYPE");
        public final static Property SrcIndex = new Property(3, String.class, "srcIndex", false, "SRC_INDEX");
        public final static Property Success = new Property(4, boolean.class, "success", false, "SUCCESS");
        public final static Property Message = new Property(5, String.class, "message", false, "MESSAGE");
        public final static Property Result = new Property(6, String.class, "result", false, "RESULT");
    }


    public TransResultDao(DaoConfig config) {
        super(config);
    }

    public TransResultDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is reused for the index, so with ifNotExists both statements tolerate a
        // schema that already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TRANS_RESULT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TASK_ID\" INTEGER NOT NULL ," + // 1: taskId
                "\"DATA_TYPE\" TEXT NOT NULL ," + // 2: dataType
                "\"SRC_INDEX\" TEXT NOT NULL ," + // 3: srcIndex
                "\"SUCCESS\" INTEGER NOT NULL ," + // 4: success
                "\"MESSAGE\" TEXT," + // 5: message
                "\"RESULT\" TEXT);"); // 6: result
        // The unique index makes the triple TASK_ID, DATA_TYPE, SRC_INDEX a natural key: a second
        // row with, say, task 5 and the same data type and source index as an existing row
        // violates it even though its _id differs.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_TRANS_RESULT_TASK_ID_DATA_TYPE_SRC_INDEX ON \"TRANS_RESULT\"" +
                " (\"TASK_ID\" ASC,\"DATA_TYPE\" ASC,\"SRC_INDEX\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRANS_RESULT\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, TransResult entity) {
        // Statements are reused across entities, so clearing first leaves unbound parameters NULL
        // instead of carrying over the previous entity's values; a null id then lets AUTOINCREMENT
        // assign one, and a null message or result is stored as SQL NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTaskId());
        // bindString is called without a null check, so dataType and srcIndex must be non-null,
        // matching their NOT NULL columns.
        stmt.bindString(3, entity.getDataType());
        stmt.bindString(4, entity.getSrcIndex());
        // Booleans are stored as INTEGER 1 or 0, and readEntity turns any nonzero value back into
        // true.
        stmt.bindLong(5, entity.getSuccess() ? 1L: 0L);

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(6, message);
        }

        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(7, result);
        }
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, TransResult entity) {
        // Same mapping as the SQLiteStatement overload, used through greenDAO's Database wrapper;
        // both overloads must bind identical indexes.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTaskId());
        stmt.bindString(3, entity.getDataType());
        stmt.bindString(4, entity.getSrcIndex());
        stmt.bindLong(5, entity.getSuccess() ? 1L: 0L);

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(6, message);
        }

        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(7, result);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor row, so the id is at
        // offset+0; a NULL id yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TransResult readEntity(Cursor cursor, int offset) {
        // Arguments follow the TransResult constructor order, which matches columns 0 to 6; only
        // message and result are null-checked because only their columns allow NULL.
        TransResult entity = new TransResult(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // taskId
                cursor.getString(offset + 2), // dataType
                cursor.getString(offset + 3), // srcIndex
                cursor.getShort(offset + 4) != 0, // success
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // message
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // result
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TransResult entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskId(cursor.getLong(offset + 1));
        entity.setDataType(cursor.getString(offset + 2));
        entity.setSrcIndex(cursor.getString(offset + 3));
        entity.setSuccess(cursor.getShort(offset + 4) != 0);
        entity.setMessage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setResult(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    public final Long updateKeyAfterInsert(TransResult entity, long rowId) {
        // rowId is the value SQLite assigned on insert, which for an INTEGER PRIMARY KEY is the
        // _id itself, so later updates and deletes by key reach this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TransResult entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TransResult entity) {
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
