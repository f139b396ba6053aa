package com.midevex.db

import com.cyvalia.qh.MyApplication

/**
 * Singleton; a single DaoMaster over one writable "mideVex" database is shared by every
 * session and DAO.
 */
class GreenDaoManager private constructor(){

    /**
     * Opened eagerly when the instance is built, so the first access to instance does disk work on
     * the calling thread.
     */
    val mDaoMaster: DaoMaster = initDao()

    val mDaoSession: DaoSession by lazy { mDaoMaster.newSession() }

    private object Holder {val INSTANCE: GreenDaoManager = GreenDaoManager()  }

    private fun initDao(): DaoMaster {
        // Needs the application object already created; DevOpenHelper creates the database when it
        // is absent.
        val helper = DaoMaster.DevOpenHelper(MyApplication.getInstance(), "mideVex")
        //判断数据库是否存在，如果不存在则创建
        return DaoMaster(helper.writableDatabase)
    }

    companion object {
        val instance: GreenDaoManager by lazy { Holder.INSTANCE }
    }

    fun getPushMesssageDao(): PushMessageBeanDao = mDaoSession.pushMessageBeanDao

}
