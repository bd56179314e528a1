package com.quavetia.app.transfer.db.entity;

import java.util.Map;

import config.MediaPagerAdapter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;

import scope.EntityScope;
import scope.ScopeType;

/**
 * Builds one DAO per entity and registers each under its entity class. clear() empties the entity
 * scopes of all four.
 */
public class DaoSession extends AbstractDaoSession {

    private final MediaPagerAdapter lanDeviceItemDaoConfig;
    private final MediaPagerAdapter lanPcAuthDaoConfig;
    private final MediaPagerAdapter transResultDaoConfig;
    private final MediaPagerAdapter transTaskDaoConfig;

    private final LanDeviceItemDao lanDeviceItemDao;
    private final LanPcAuthDao lanPcAuthDao;
    private final TransResultDao transResultDao;
    private final TransTaskDao transTaskDao;

    /**
     * Each DAO gets a new MediaPagerAdapter built from its map entry, and initScope runs on that
     * new object, not on the map entry. Configs must be scoped before the DAOs that take them are
     * constructed.
     */
    public DaoSession(Database db, ScopeType scopeType,
                      Map<Class<? extends AbstractDao<?, ?>>, MediaPagerAdapter> daoConfigMap) {
        super(db);
        lanDeviceItemDaoConfig = new MediaPagerAdapter(daoConfigMap.get(LanDeviceItemDao.class));
        lanDeviceItemDaoConfig.initScope(scopeType);
        lanPcAuthDaoConfig = new MediaPagerAdapter(daoConfigMap.get(LanPcAuthDao.class));
        lanPcAuthDaoConfig.initScope(scopeType);
        transResultDaoConfig = new MediaPagerAdapter(daoConfigMap.get(TransResultDao.class));
        transResultDaoConfig.initScope(scopeType);
        transTaskDaoConfig = new MediaPagerAdapter(daoConfigMap.get(TransTaskDao.class));
        transTaskDaoConfig.initScope(scopeType);
        lanDeviceItemDao = new LanDeviceItemDao(lanDeviceItemDaoConfig, this);
        lanPcAuthDao = new LanPcAuthDao(lanPcAuthDaoConfig, this);
        transResultDao = new TransResultDao(transResultDaoConfig, this);
        transTaskDao = new TransTaskDao(transTaskDaoConfig, this);
        // Registration is keyed by entity class. A new entity needs its config, DAO and
        // registerDao call added in the same pattern.
        registerDao(LanDeviceItem.class, lanDeviceItemDao);
        registerDao(LanPcAuth.class, lanPcAuthDao);
        registerDao(TransResult.class, transResultDao);
        registerDao(TransTask.class, transTaskDao);
    }

    /**
     * Clears each entity scope that is not null. A config with no scope is skipped rather than
     * failing.
     */
    public void clear() {
        EntityScope scope = lanDeviceItemDaoConfig.entityScope;
        if (scope != null) {
            scope.clear();
        }
        scope = lanPcAuthDaoConfig.entityScope;
        if (scope != null) {
            scope.clear();
        }
        scope = transResultDaoConfig.entityScope;
        if (scope != null) {
            scope.clear();
        }
        scope = transTaskDaoConfig.entityScope;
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
