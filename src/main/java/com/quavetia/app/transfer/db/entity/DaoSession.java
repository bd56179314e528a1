/*
 * A greenDAO session that owns the four DAOs for LAN devices, LAN PC credentials, transfer results
 * and transfer tasks. The constructor copies each DAO's config and applies the session's
 * identity-scope type to the copy. It then builds each DAO on its scoped config and registers it
 * under its entity class, so the base session's generic entity calls reach the right DAO. clear()
 * empties only the identity caches in those four configs.
 */
package com.quavetia.app.transfer.db.entity;

import java.util.Map;

import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;

import org.greenrobot.greendao.identityscope.IdentityScope;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoSession extends AbstractDaoSession {

    /**
     * The configs are kept as fields so that clear() can reach each DAO's identity scope later.
     */
    private final DaoConfig lanDeviceItemDaoConfig;
    private final DaoConfig lanPcAuthDaoConfig;
    private final DaoConfig transResultDaoConfig;
    private final DaoConfig transTaskDaoConfig;

    private final LanDeviceItemDao lanDeviceItemDao;
    private final LanPcAuthDao lanPcAuthDao;
    private final TransResultDao transResultDao;
    private final TransTaskDao transTaskDao;

    /**
     * Each DAO gets a new DaoConfig built from its map entry, and initIdentityScope runs on that
     * new object, not on the map entry. Configs must be scoped before the DAOs that take them are
     * constructed.
     */
    public DaoSession(Database db, IdentityScopeType scopeType,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        lanDeviceItemDaoConfig = new DaoConfig(daoConfigMap.get(LanDeviceItemDao.class));
        lanDeviceItemDaoConfig.initIdentityScope(scopeType);
        lanPcAuthDaoConfig = new DaoConfig(daoConfigMap.get(LanPcAuthDao.class));
        lanPcAuthDaoConfig.initIdentityScope(scopeType);
        transResultDaoConfig = new DaoConfig(daoConfigMap.get(TransResultDao.class));
        transResultDaoConfig.initIdentityScope(scopeType);
        transTaskDaoConfig = new DaoConfig(daoConfigMap.get(TransTaskDao.class));
        transTaskDaoConfig.initIdentityScope(scopeType);
        lanDeviceItemDao = new LanDeviceItemDao(lanDeviceItemDaoConfig, this);
        lanPcAuthDao = new LanPcAuthDao(lanPcAuthDaoConfig, this);
        transResultDao = new TransResultDao(transResultDaoConfig, this);
        transTaskDao = new TransTaskDao(transTaskDaoConfig, this);
        // Registration keys each DAO by its entity class; an entity class left out here would not
        // be found by the session's generic methods.
        registerDao(LanDeviceItem.class, lanDeviceItemDao);
        registerDao(LanPcAuth.class, lanPcAuthDao);
        registerDao(TransResult.class, transResultDao);
        registerDao(TransTask.class, transTaskDao);
    }

    /**
     * Drops cached entity instances only; no table rows are deleted. A scope can be null, as with
     * IdentityScopeType.None, hence each check.
     */
    public void clear() {
        IdentityScope scope = lanDeviceItemDaoConfig.getIdentityScope();
        if (scope != null) {
            scope.clear();
        }
        scope = lanPcAuthDaoConfig.getIdentityScope();
        if (scope != null) {
            scope.clear();
        }
        scope = transResultDaoConfig.getIdentityScope();
        if (scope != null) {
            scope.clear();
        }
        scope = transTaskDaoConfig.getIdentityScope();
        if (scope != null) {
            scope.clear();
        }
    }

    public LanDeviceItemDao getLanDeviceItemDao() {
        return lanDeviceItemDao;
    }

    public LanPcAuthDao getLanPcAuthDao() {
        return lanPcAuthDao;
    }

    public TransResultDao getTransResultDao() {
        return transResultDao;
    }

    public TransTaskDao getTransTaskDao() {
        return transTaskDao;
    }

}
