/*
 * Opens the blnote.db SQLite file at schema version 1 through SQLiteOpenHelper. When the file is
 * first created, it builds the user table and seeds it with two placeholder rows that differ only
 * in uuid. Callers can share one instance through getInstance or create their own with the public
 * constructor.
 */
package com.cyvalia.qh.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BLPOpenhelper extends SQLiteOpenHelper
{

	private static BLPOpenhelper mInstance = null;
	
	public BLPOpenhelper(Context context)
	{
		super(context, "blnote.db", null,1);
	}
	
	/**
	 * Synchronized so two threads cannot both see null and build two helpers; the context from the
	 * first call is the one kept.
	 */
	public synchronized static BLPOpenhelper getInstance(Context context)
	{
		if(mInstance==null)
			mInstance = new BLPOpenhelper(context);
		return mInstance;
	}
	
	private String USER = "create table user(_id Integer primary key autoincrement," +
			"userId varchar(100)," +
			"userName varchar(20),"+
			"state varchar(10)," +
			"userPic varchar(1024)," +
			"userPhone varchar(20)," +
			"sex varchar(10)," +
			"province varchar(20)," +
			"city varchar(50)," +
			"area varchar(50)," +
			"userDesc varchar(100)," +
			"uuid varchar(20)" +
			");";
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL(USER);
		initDate(db);
	}
	
	private void initDate(SQLiteDatabase db)
	{
		db.beginTransaction();
		// Both seed inserts run in one transaction, so either both rows are committed or neither
		// is; state is "0" and the other columns are left blank.
		db.execSQL("insert into user(userId,userName,state,userPic,userPhone,sex,province,city,area,userDesc,uuid) values(?,?,?,?,?,?,?,?,?,?,?)",new Object[]{"","","0","","","","","","","","_1"});
		db.execSQL("insert into user(userId,userName,state,userPic,userPhone,sex,province,city,area,userDesc,uuid) values(?,?,?,?,?,?,?,?,?,?,?)",new Object[]{"","","0","","","","","","","","_0"});
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

	}

}
