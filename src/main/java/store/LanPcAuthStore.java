/*
 * Reads and writes saved credentials for a LAN PC, keyed by PC name, through the global DAO
 * session. saveCredentials looks the row up first, so it updates an existing row instead of adding
 * a second one. An empty user name removes the stored entry.
 */
package store;

import android.database.Cursor;
import android.text.TextUtils;

import com.quavetia.app.transfer.db.entity.LanPcAuth;
import com.quavetia.app.transfer.db.entity.LanPcAuthDao;

import org.greenrobot.greendao.AbstractDao;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public final class LanPcAuthStore {

    public static LanPcAuth findByPcName(String pcName) {

        QueryBuilder<LanPcAuth> builder = DatabaseHolder.InstanceHolder.INSTANCE.session.getLanPcAuthDao().queryBuilder();

        builder.where(
                LanPcAuthDao.Properties.PcName.eq(pcName)
        );

        Query<LanPcAuth> query = builder.build();
        // runs the built query and reads at most one row
        return query.unique();
    }

    public static LanPcAuth saveCredentials(String pcName, String name, String pwd) {

        LanPcAuth item = findByPcName(pcName);

        // A null or empty name means delete, and the method returns null whether or not a row
        // existed.
        if (TextUtils.isEmpty(name)) {
            if (item != null) {
                DatabaseHolder.InstanceHolder.INSTANCE.session.getLanPcAuthDao().delete(item);
            }
            return null;
        }

        if (item == null) {
            item = new LanPcAuth();
            item.setPcName(pcName);
        }

        item.setName(name);
        item.setPwd(pwd);
        DatabaseHolder.InstanceHolder.INSTANCE.session.getLanPcAuthDao().save(item);

        return item;
    }

}
