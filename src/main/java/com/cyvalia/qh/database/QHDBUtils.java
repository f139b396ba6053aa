/*
 * Wraps one shared xUtils DbUtils instance in static helpers for push-message storage. createDB
 * has to run before any other method, because they all use m_dbUtils, and a later call replaces
 * it. Each helper catches the database error, prints it and returns false, null or 0 instead of
 * throwing, so a false from isMessageExist covers both "absent" and "query failed".
 */
package com.cyvalia.qh.database;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.cyvalia.qh.bean.PushMessageBean;

import java.util.List;

public class QHDBUtils
{
	private static DbUtils m_dbUtils;
	private static String TAG = "qh";


	public static void createDB(Context context, String dbName, int version)
	{
		try
		{
			DbUtils.DaoConfig config = new DbUtils.DaoConfig(context);
			config.setDbName(dbName);
			config.setDbVersion(version);
			// If creation throws, m_dbUtils keeps its previous value, which is null on the first
			// call.
			m_dbUtils = DbUtils.create(config);
			Log.w(TAG, "============================>成功创建了数据库" + dbName + ":" + version);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e(TAG, "============================>创建数据库" + dbName + ":" + version + "失败");
		}
	}

	public static boolean createTable(Class<?> clazz)
	{
		boolean result = false;
		try
		{
			// Creates the table only when missing, so repeated calls for the same class are
			// harmless.
			m_dbUtils.createTableIfNotExist(clazz);
			Log.w(TAG, "============================>成功创建了表" + clazz.getName());
			result = true;
		}
		catch (DbException e)
		{
			e.printStackTrace();
			Log.e(TAG, "============================>创建表" + clazz.getName() + "失败");
		}

		return result;
	}

	public static boolean saveMessge(PushMessageBean pmb)
	{
		boolean result = false;
		try
		{
			m_dbUtils.save(pmb);
			result = true;
		}
		catch (DbException e)
		{
			result = false;
			e.printStackTrace();
		}
		return result;

	}

	public static boolean isMessageExist(Class<?> clazz, long pk_id)
	{

		try
		{
			Object o = m_dbUtils.findById(clazz, pk_id);
			if (o != null)
			{
				return true;
			}
		}
		catch (DbException e)
		{
			e.printStackTrace();
		}

		return false;
	}

	public static boolean isMessageExist(Class<?> clazz, String messageID)
	{

		// Matches on the messageID column and stops at the first hit.
		Selector selector = Selector.from(PushMessageBean.class).where("messageID", "=", messageID);
		try
		{
			Object o = m_dbUtils.findFirst(selector);
			if (o != null)
			{
				return true;
			}
		}
		catch (DbException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	public static List<PushMessageBean> findMessageByCondition(int pageSize, int pageNumber, String userId)
	{
		List<PushMessageBean> list;
		// Page numbers start at 1: a page size of 10 at page 3 gives offset 20, so rows 21 to 30
		// for that user, ordered by sendTime with the descending flag set. Returns null on error
		// rather than an empty list.
		Selector selector = Selector.from(PushMessageBean.class).limit(pageSize).offset((pageNumber - 1) * pageSize).orderBy("sendTime",true).where("userId", "=", userId);

		try
		{
			list = m_dbUtils.findAll(selector);
		}
		catch (DbException e)
		{
			list = null;
			e.printStackTrace();
		}
		return list;
	}

	public static long getUnReadCount()
	{

		// Counts rows for every user whose isRead column equals "no"; any exception yields 0.
		Selector selector = Selector.from(PushMessageBean.class).where("isRead", "=", "no");

		try
		{
			return m_dbUtils.count(selector);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return 0;
	}

	public static boolean updateMessage(Object entity, String... updateColumnNames)
	{

		boolean result = false;
		try
		{
			m_dbUtils.update(entity, updateColumnNames);
			result = true;
		}
		catch (DbException e)
		{
			result = false;
			e.printStackTrace();
		}
		return result;

	}

	public static boolean deleteMessage(Class<?> clazz, long pk_id)
	{

		boolean result = false;
		try
		{
			// True only means the call did not throw.
			m_dbUtils.deleteById(clazz, pk_id);
			result = true;
		}
		catch (DbException e)
		{
			e.printStackTrace();
			result = false;
		}
		return result;
	}

}
