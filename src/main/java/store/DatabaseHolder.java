/*
 * Holds the greenDAO sessions and master for the app database as a singleton. The JVM creates it
 * on first access to InstanceHolder. Nothing in this class assigns its fields. UpgradeHelper opens
 * the "db-base" database.
 */
package store;

import android.content.Context;

import com.quavetia.app.transfer.db.entity.DaoMaster;
import com.quavetia.app.transfer.db.entity.DaoSession;

import app.util.logging.TaggedLogger;

import org.greenrobot.greendao.database.Database;

/**
 * internal database holder.
 */
public final class DatabaseHolder {
    public DaoSession session, cacheSession;
    public DaoMaster master;

    public static final class UpgradeHelper extends DaoMaster.OpenHelper {

        public final TaggedLogger logger;

        public UpgradeHelper(Context context) {
            super(context, "db-base");
            logger = new TaggedLogger(DatabaseHolder.class.getSimpleName());
        }

        /**
         * Any version change drops every table, which loses all stored rows, and then rebuilds the
         * schema through onCreate.
         */
        @Override
        public final void onUpgrade(Database db, int oldVersion, int newVersion) {
            logger.debugFormat("Upgrading schema from version %d to %d", oldVersion, newVersion);
            // schema changes are not migrated: all tables are recreated
            DaoMaster.dropAllTables(db, true);
            onCreate(db);
        }
    }

    public static final class InstanceHolder {
        public static final DatabaseHolder INSTANCE = new DatabaseHolder();
    }

}
