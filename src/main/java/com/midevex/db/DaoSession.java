/*
 * Builds, for one session, a PushMessageBeanDao with its own copy of the shared table config, then
 * registers it so the base session can route operations on PushMessageBean objects to it.
 */
package com.midevex.db;

import com.midevex.entity.PushMessageBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 代码生成器创建的greenDAO对象，管理实体类和 DAO 对象，
 * 创建方法getXXXDao()，XXX为实体类
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig pushMessageBeanDaoConfig;

    private final PushMessageBeanDao pushMessageBeanDao;

    public DaoSession(org.greenrobot.greendao.database.Database db, IdentityScopeType type,
                      Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>,DaoConfig> daoConfigMap){
        super(db);

        // Cloned so the identity scope set up on the next line belongs to this session only and is
        // not shared with other sessions made from the same DaoMaster map.
        pushMessageBeanDaoConfig = daoConfigMap.get(PushMessageBeanDao.class).clone();
        pushMessageBeanDaoConfig.initIdentityScope(type);

        pushMessageBeanDao = new PushMessageBeanDao(pushMessageBeanDaoConfig,this);

        registerDao(PushMessageBean.class,pushMessageBeanDao);
    }

    /**
     * Empties only this session's cache of loaded entities, so later loads read fresh rows; the
     * database itself is not touched.
     */
    public void clear()
    {
        pushMessageBeanDaoConfig.clearIdentityScope();
    }

    public PushMessageBeanDao getPushMessageBeanDao(){
        return pushMessageBeanDao;
    }
}
