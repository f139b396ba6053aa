/*
 * Sets up the SQLite schema for the single push-message table and hands out sessions over it.
 * createAllTables and dropAllTables delegate to the static DDL in PushMessageBeanDao, and
 * OpenHelper ties table creation to schema version 1 through onCreate. DevOpenHelper handles a
 * version change by dropping and recreating the table. The constructor registers the DAO class so
 * its config lands in daoConfigMap, which every newSession passes on to a DaoSession.
 */
package com.midevex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * 代码生成器创建的Master greenDAO对象 （主机）
 * 提供表的新建和删除
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helpers and to the base class; raising it sends an existing database
     * through onUpgrade, which in DevOpenHelper wipes the table.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * With ifNotExists true the statement gains IF NOT EXISTS, so calling it on a database that
     * already has the table does not raise an error.
     */
    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists){
        PushMessageBeanDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists){
        PushMessageBeanDao.dropTable(db, ifExists);
    }


    /**
     * Declared abstract, so callers instantiate a subclass such as DevOpenHelper, which adds the
     * upgrade step; only table creation is fixed here.
     */
    public static abstract class OpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper{

        public OpenHelper(Context context, String name){
            super(context,name,SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory){
            super(context, name, factory ,SCHEMA_VERSION);
        }

        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is enough here because onCreate runs only when the database file is first
            // created and has no tables yet.
            createAllTables(db, false);
        }
    }

    /**
     * 如果DB版本在未更改，则不销毁所有表。
     * 更改表后，可能会丢失数据
     */
    public static class DevOpenHelper extends OpenHelper{

        public DevOpenHelper(Context context, String name){
            super(context,name);
        }

        public DevOpenHelper(Context context,String name , SQLiteDatabase.CursorFactory factory){
            super(context,name,factory);
        }

        @Override
        public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS keeps the drop from failing when the table is absent, and onCreate then
            // rebuilds it empty, so every stored push message is lost on a version change.
            dropAllTables(db,true);
            onCreate(db);
        }

    }

    /**
     * Opens, creating or upgrading as needed, a writable database named name and returns a session
     * whose identity scope is per session.
     */
    public static DaoSession newDevSession(Context context, String name){
        org.greenrobot.greendao.database.Database db = new DevOpenHelper(context, name).getWritableDb();
        return new DaoMaster(db).newSession();
    }


    public DaoMaster(SQLiteDatabase db){
        // Wraps the raw Android database so both constructors end in the same registration path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(org.greenrobot.greendao.database.Database db){
        super(db, SCHEMA_VERSION);
        // DaoSession looks up the config for PushMessageBeanDao in the map filled here, so without
        // this registration session creation fails.
        registerDaoClass(PushMessageBeanDao.class);
    }

    @Override
    public DaoSession newSession(){
        // The default scope is Session, so entities loaded through this session are cached by key
        // until DaoSession.clear is called.
        return new DaoSession(db,IdentityScopeType.Session,daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type){
        return new DaoSession(db,type,daoConfigMap);
    }
}
