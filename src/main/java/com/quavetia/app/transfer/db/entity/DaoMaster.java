/*
 * Registers the four entity DAO classes with the database at schema version 1 and hands out
 * DaoSession objects built from that shared configuration map. The static helpers create or drop
 * the same four tables in the same order. OpenHelper calls the create helper when a database is
 * first created.
 */
package com.quavetia.app.transfer.db.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the "db-base" schema: creates and drops the four entity tables and opens DaoSessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /**
     * With ifNotExists true, each table's create statement is skipped when that table already
     * exists, so this can run on a database that already holds them.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        LanDeviceItemDao.createTable(db, ifNotExists);
        LanPcAuthDao.createTable(db, ifNotExists);
        TransResultDao.createTable(db, ifNotExists);
        TransTaskDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        LanDeviceItemDao.dropTable(db, ifExists);
        LanPcAuthDao.dropTable(db, ifExists);
        TransResultDao.dropTable(db, ifExists);
        TransTaskDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(LanDeviceItemDao.class);
        registerDaoClass(LanPcAuthDao.class);
        registerDaoClass(TransResultDao.class);
        registerDaoClass(TransTaskDao.class);
    }

    /**
     * The default uses the Session identity scope, so within one DaoSession the same row loads as
     * the same entity object.
     */
    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the schema on first open; subclasses decide what an upgrade does.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because onCreate runs only for a newly created database;
            // onUpgrade is not defined here and is left to subclasses.
            createAllTables(db, false);
        }
    }
}
