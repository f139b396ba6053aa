// Stand-in for xUtils 2 DbUtils: entities in Android SQLite, table = class name with '_' for '.', a column per field.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DbUtils {
	private final SQLiteDatabase m_db;

	public static class DaoConfig {
		private final Context m_context;
		private String m_dbName = "xUtils.db";
		private int m_dbVersion = 1;

		public DaoConfig(Context context) {
			m_context = context.getApplicationContext();
		}

		public void setDbName(String dbName) {
			m_dbName = dbName;
		}

		public void setDbVersion(int dbVersion) {
			m_dbVersion = dbVersion;
		}
	}

	private DbUtils(DaoConfig config) {
		m_db = config.m_context.openOrCreateDatabase(config.m_dbName, Context.MODE_PRIVATE, null);
		// A changed version is only recorded here, whereas the library, with no upgrade listener,
		// drops every table first.
		if (m_db.getVersion() != config.m_dbVersion) {
			m_db.setVersion(config.m_dbVersion);
		}
	}

	/**
	 * Each call opens its own connection, where the library keeps one instance per database name.
	 */
	public static DbUtils create(DaoConfig config) {
		return new DbUtils(config);
	}

	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		Table t = table(entityType);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(t.name).append("\" (");
		for (Field f : t.fields) {
			sql.append('"').append(f.getName()).append("\" ").append(sqlType(f.getType()));
			if (f == t.id) {
				sql.append(t.autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			}
			sql.append(", ");
		}
		sql.setLength(sql.length() - 2);
		exec(sql.append(')').toString(), new Object[0]);
	}

	// Like the library's save, the generated id is not written back into the entity.
	public void save(Object entity) throws DbException {
		Table t = table(entity.getClass());
		StringBuilder cols = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		for (Field f : t.fields) {
			if (f == t.id && t.autoId) {
				continue;
			}
			cols.append(cols.length() == 0 ? "\"" : ", \"").append(f.getName()).append('"');
			marks.append(marks.length() == 0 ? "?" : ", ?");
			args.add(value(f, entity));
		}
		exec("INSERT INTO \"" + t.name + "\" (" + cols + ") VALUES (" + marks + ")", args.toArray());
	}

	public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
		Table t = table(entityType);
		List<T> list = query(entityType, "SELECT * FROM \"" + t.name + "\" WHERE \"" + t.id.getName() + "\" = ?",
				new String[] { String.valueOf(idValue) }, true);
		return list.isEmpty() ? null : list.get(0);
	}

	@SuppressWarnings("unchecked")
	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = query((Class<T>) selector.getEntityType(), selector.toSql("*"), selector.getArgs(), true);
		return list.isEmpty() ? null : list.get(0);
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		return query((Class<T>) selector.getEntityType(), selector.toSql("*"), selector.getArgs(), false);
	}

	public long count(Selector selector) throws DbException {
		try {
			Cursor c = m_db.rawQuery(selector.toSql("count(*)"), selector.getArgs());
			try {
				return c.moveToFirst() ? c.getLong(0) : 0;
			} finally {
				c.close();
			}
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public void update(Object entity, String... updateColumnNames) throws DbException {
		Table t = table(entity.getClass());
		Object id = value(t.id, entity);
		if (id == null) {
			throw new DbException("this entity[" + entity.getClass() + "]'s id value is null");
		}
		StringBuilder sql = new StringBuilder("UPDATE \"").append(t.name).append("\" SET ");
		List<Object> args = new ArrayList<Object>();
		for (Field f : t.fields) {
			if (f != t.id && (updateColumnNames.length == 0 || contains(updateColumnNames, f.getName()))) {
				sql.append(args.isEmpty() ? "\"" : ", \"").append(f.getName()).append("\" = ?");
				args.add(value(f, entity));
			}
		}
		if (args.isEmpty()) {
			return;
		}
		args.add(id);
		exec(sql.append(" WHERE \"").append(t.id.getName()).append("\" = ?").toString(), args.toArray());
	}

	public void deleteById(Class<?> entityType, Object idValue) throws DbException {
		Table t = table(entityType);
		exec("DELETE FROM \"" + t.name + "\" WHERE \"" + t.id.getName() + "\" = ?", new Object[] { idValue });
	}

	private void exec(String sql, Object[] args) throws DbException {
		try {
			m_db.execSQL(sql, args);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	private <T> List<T> query(Class<T> type, String sql, String[] args, boolean first) throws DbException {
		Table t = table(type);
		List<T> list = new ArrayList<T>();
		try {
			Cursor c = m_db.rawQuery(sql, args);
			try {
				while (c.moveToNext()) {
					java.lang.reflect.Constructor<T> ctor = type.getDeclaredConstructor();
					ctor.setAccessible(true);
					T entity = ctor.newInstance();
					for (Field f : t.fields) {
						int i = c.getColumnIndex(f.getName());
						if (i >= 0 && !c.isNull(i)) {
							f.set(entity, read(c, i, f.getType()));
						}
					}
					list.add(entity);
					if (first) {
						break;
					}
				}
			} finally {
				c.close();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
		return list;
	}

	private static boolean contains(String[] names, String name) {
		for (String n : names) {
			if (name.equals(n)) {
				return true;
			}
		}
		return false;
	}

	private static Object value(Field f, Object entity) throws DbException {
		try {
			Object v = f.get(entity);
			return v instanceof Date ? (Object) ((Date) v).getTime() : v;
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	private static Object read(Cursor c, int i, Class<?> type) {
		if (type == String.class) {
			return c.getString(i);
		} else if (type == int.class || type == Integer.class) {
			return c.getInt(i);
		} else if (type == long.class || type == Long.class) {
			return c.getLong(i);
		} else if (type == boolean.class || type == Boolean.class) {
			return c.getInt(i) != 0;
		} else if (type == float.class || type == Float.class) {
			return c.getFloat(i);
		} else if (type == double.class || type == Double.class) {
			return c.getDouble(i);
		}
		return new Date(c.getLong(i));
	}

	/** The SQL type of a field's Java type, or null for types DbUtils does not store. */
	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		} else if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == boolean.class || type == Boolean.class || type == Date.class) {
			return "INTEGER";
		} else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		return null;
	}

	private static Table table(Class<?> type) throws DbException {
		Table t = new Table(type);
		if (t.id == null) {
			throw new DbException("field 'id' not found in " + type.getName());
		}
		return t;
	}

	private static final class Table {
		final String name;
		final List<Field> fields = new ArrayList<Field>();
		final Field id;
		final boolean autoId;

		Table(Class<?> type) {
			name = type.getName().replace('.', '_');
			Field idField = null;
			for (Class<?> k = type; k != null && k != Object.class; k = k.getSuperclass()) {
				for (Field f : k.getDeclaredFields()) {
					int m = f.getModifiers();
					// Fields of other types, such as byte[], short or char, are left out here,
					// though the library stores them.
					if (Modifier.isStatic(m) || Modifier.isTransient(m) || sqlType(f.getType()) == null) {
						continue;
					}
					f.setAccessible(true);
					fields.add(f);
					if (f.isAnnotationPresent(Id.class)
							|| (idField == null && ("id".equals(f.getName()) || "_id".equals(f.getName())))) {
						idField = f;
					}
				}
			}
			id = idField;
			Class<?> c = id == null ? null : id.getType();
			autoId = c == int.class || c == Integer.class || c == long.class || c == Long.class;
		}
	}
}
