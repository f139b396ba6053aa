// Stand-in for xUtils 2 Selector: a SELECT on an entity's table (one where clause, order, limit, offset).
package com.lidroid.xutils.db.sqlite;

import java.util.Date;

public class Selector {
	private final Class<?> m_entityType;
	private String m_whereColumn;
	private String m_op;
	private Object m_value;
	private String m_orderBy;
	private boolean m_desc;
	private int m_limit = -1;
	private int m_offset;

	private Selector(Class<?> entityType) {
		m_entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String columnName, String op, Object value) {
		m_whereColumn = columnName;
		m_op = op;
		m_value = value;
		return this;
	}

	public Selector orderBy(String columnName, boolean desc) {
		m_orderBy = columnName;
		m_desc = desc;
		return this;
	}

	public Selector limit(int limit) {
		m_limit = limit;
		return this;
	}

	public Selector offset(int offset) {
		m_offset = offset;
		return this;
	}

	public Class<?> getEntityType() {
		return m_entityType;
	}

	/** The statement selecting {@code what}; the where value is a parameter (see {@link #getArgs()}). */
	public String toSql(String what) {
		StringBuilder sql = new StringBuilder("SELECT ").append(what).append(" FROM \"")
				.append(m_entityType.getName().replace('.', '_')).append('"');
		if (m_whereColumn != null) {
			sql.append(" WHERE \"").append(m_whereColumn).append('"');
			if (m_value == null) {
				sql.append("=".equals(m_op) ? " IS NULL" : " IS NOT NULL");
			} else {
				sql.append(' ').append(m_op).append(" ?");
			}
		}
		if (m_orderBy != null) {
			sql.append(" ORDER BY \"").append(m_orderBy).append(m_desc ? "\" DESC" : "\" ASC");
		}
		if (m_limit >= 0 || m_offset > 0) {
			sql.append(" LIMIT ").append(m_limit).append(" OFFSET ").append(m_offset);
		}
		return sql.toString();
	}

	public String[] getArgs() {
		if (m_whereColumn == null || m_value == null) {
			return new String[0];
		}
		Object v = m_value;
		if (v instanceof Date) {
			v = ((Date) v).getTime();
		} else if (v instanceof Boolean) {
			v = (Boolean) v ? 1 : 0;
		}
		return new String[] { String.valueOf(v) };
	}
}
