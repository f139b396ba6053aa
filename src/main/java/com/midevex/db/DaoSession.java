package com.midevex.db;

import com.midevex.entity.PushMessageBean;

import java.util.Map;

import org.greenrobot.a.c_2;
import org.greenrobot.a.e.d_2;
import org.greenrobot.a.f.a_2;

/**
 * 代码生成器创建的greenDAO对象，管理实体类和 DAO 对象，
 * 创建方法getXXXDao()，XXX为实体类
 */
public class DaoSession extends c_2 {

    private final a_2 pushMessageBeanDaoConfig;

    private final PushMessageBeanDao pushMessageBeanDao;

    public DaoSession(org.greenrobot.a.d.a_2 db, d_2 type,
                      Map<Class<? extends org.greenrobot.a.a_2<?, ?>>,a_2> daoConfigMap){
        super(db);

        // Map.get returns null if DaoMaster never registered PushMessageBeanDao, so this throws
        // NullPointerException.
        pushMessageBeanDaoConfig = daoConfigMap.get(PushMessageBeanDao.class).a();
        pushMessageBeanDaoConfig.a(type);

        // The DAO is built only after its config has been given the session type.
        pushMessageBeanDao = new PushMessageBeanDao(pushMessageBeanDaoConfig,this);

        registerDao(PushMessageBean.class,pushMessageBeanDao);
    }

    public void clear()
    {
        pushMessageBeanDaoConfig.c();
    }

    public PushMessageBeanDao getPushMessageBeanDao(){
        return pushMessageBeanDao;
    }
}
