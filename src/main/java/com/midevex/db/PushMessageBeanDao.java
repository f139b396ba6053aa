/*
 * Maps PushMessageBean objects to rows of the PUSH_MESSAGE_BEAN table, whose key is the SQLite _id
 * column and whose ten other columns are all TEXT. Static createTable and dropTable supply the DDL
 * that DaoMaster runs. The instance methods are callbacks for the base class: bindValues copies
 * entity fields into statement parameters, readKey and both readEntity forms build or refill
 * entities from a cursor, and updateKeyAfterInsert writes the new row id back. All of them rely on
 * one column order, set by the ordinals in Properties and matching the CREATE TABLE order.
 */
package com.midevex.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.midevex.entity.PushMessageBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/**
 * The key type is Long and comes from the nullable pk_id field, so an entity without a key gets
 * one from SQLite when inserted.
 */
public class PushMessageBeanDao extends AbstractDao<PushMessageBean, Long> {

    public static final String TABLENAME="PUSH_MESSAGE_BEAN";

    /**
     * The first argument is the column's position in the table and in cursor reads, true marks
     * pk_id as the primary key, and the last argument is the SQL column name used when building
     * queries from these properties.
     */
    public static class Properties{

        public final static Property Pk_id = new Property(0,Long.class,"pk_id",true,"_id");
        public final static Property MessageID = new Property(1,String.class,"messageID",false,"MESSAGE_ID");
        public final static Property Title = new Property(2,String.class,"title",false,"TITLE");
        public final static Property Content = new Property(3,String.class,"content",false,"CONTENT");
        public final static Property Url = new Property(4,String.class,"url",false,"URL");
        public final static Property SendTime = new Property(5,String.class,"sendTime",false,"SEND_TIME");
        public final static Property Brief = new Property(6,String.class,"brief",false,"BRIEF");
        public final static Property MessageType = new Property(7,String.class,"messageType",false,"MESSAGE_TYPE");
        /**
         * Like the other fields, read and delete flags are held as String in TEXT columns, so
         * query conditions on them take string values.
         */
        public final static Property IsRead = new Property(8,String.class,"isRead",false,"IS_READ");
        public final static Property IsDelete = new Property(9,String.class,"isDelete",false,"IS_DELETE");
        public final static Property UserId = new Property(10,String.class,"userId",false,"USER_ID");
    }

    public PushMessageBeanDao(org.greenrobot.greendao.internal.DaoConfig config){
        super(config);
    }

    /**
     * This is the constructor DaoSession uses; the one above takes no session.
     */
    public PushMessageBeanDao(org.greenrobot.greendao.internal.DaoConfig config,DaoSession daoSession){
        super(config, daoSession);
    }

    /** 创建表 */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists){
        // With ifNotExists false, running this on a database that already has the table makes
        // SQLite raise an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY aliases SQLite's rowid, so a row inserted with a NULL key gets
        // an id assigned automatically, which updateKeyAfterInsert then copies back into the
        // entity.
        db.execSQL("CREATE TABLE "+constraint+"\"PUSH_MESSAGE_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: pk_id
                "\"MESSAGE_ID\" TEXT," + // 1: messageID
                "\"TITLE\" TEXT," + // 2: title
                "\"CONTENT\" TEXT," + // 3: content
                "\"URL\" TEXT," + // 4: url
                "\"SEND_TIME\" TEXT," + // 5: sendTime
                "\"BRIEF\" TEXT," + // 6: brief
                "\"MESSAGE_TYPE\" TEXT," + // 7: messageType
                "\"IS_READ\" TEXT," + // 8: isRead
                "\"IS_DELETE\" TEXT," + // 9: isDelete
                "\"USER_ID\" TEXT);"); // 10: userId
    }

    /** 删除表 */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // For example, dropTable(db, true) runs DROP TABLE IF EXISTS "PUSH_MESSAGE_BEAN"; with
        // false, a missing table makes the statement fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUSH_MESSAGE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PushMessageBean entity) {
        // Cleared first because a statement can be reused for several entities; without this, a
        // null field would keep the previous entity's value instead of being NULL.
        stmt.clearBindings();

        Long pk_id = entity.getPk_id();
        // A null key is left unbound, so NULL is inserted and SQLite picks the id.
        if (pk_id != null) {
            // Parameter indexes are one higher than the Property ordinals: pk_id, ordinal 0, binds
            // at 1, and userId, ordinal 10, binds at 11.
            stmt.bindLong(1, pk_id.longValue());
        }

        String messageID = entity.getMessageID();
        if (messageID != null) {
            stmt.bindString(2, messageID);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }

        String sendTime = entity.getSendTime();
        if (sendTime != null) {
            stmt.bindString(6, sendTime);
        }

        String brief = entity.getBrief();
        if (brief != null) {
            stmt.bindString(7, brief);
        }

        String messageType = entity.getMessageType();
        if (messageType != null) {
            stmt.bindString(8, messageType);
        }

        String isRead = entity.getIsRead();
        if (isRead != null) {
            stmt.bindString(9, isRead);
        }

        String isDelete = entity.getIsDelete();
        if (isDelete != null) {
            stmt.bindString(10, isDelete);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(11, userId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PushMessageBean entity) {
        stmt.clearBindings();

        Long pk_id = entity.getPk_id();
        if (pk_id != null) {
            // Unboxed only after the null check, so this line cannot throw.
            stmt.bindLong(1, pk_id);
        }

        String messageID = entity.getMessageID();
        if (messageID != null) {
            stmt.bindString(2, messageID);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }

        String sendTime = entity.getSendTime();
        if (sendTime != null) {
            stmt.bindString(6, sendTime);
        }

        String brief = entity.getBrief();
        if (brief != null) {
            stmt.bindString(7, brief);
        }

        String messageType = entity.getMessageType();
        if (messageType != null) {
            stmt.bindString(8, messageType);
        }

        String isRead = entity.getIsRead();
        if (isRead != null) {
            stmt.bindString(9, isRead);
        }

        String isDelete = entity.getIsDelete();
        if (isDelete != null) {
            stmt.bindString(10, isDelete);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(11, userId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's segment; isNull is checked first so a NULL
        // key reads as null rather than as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PushMessageBean readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, and each field is read at
        // offset plus its Property ordinal, so with offset 3 the title is read from column 5.
        PushMessageBean entity = new PushMessageBean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // pk_id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // messageID
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // url
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sendTime
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // brief
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // messageType
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // isRead
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // isDelete
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // userId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PushMessageBean entity, int offset) {
        // Refills an existing object in place using the same column layout, so a reference already
        // held is updated rather than replaced.
        entity.setPk_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessageID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSendTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBrief(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMessageType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsRead(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsDelete(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUserId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(PushMessageBean entity, long rowId) {
        // Receives the row id SQLite assigned on insert; since _id is the rowid alias this is the
        // primary key, and a first insert into an empty table gives 1, which is stored on the
        // entity and returned.
        entity.setPk_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PushMessageBean entity) {
        if(entity != null) {
            // A null entity gives null here instead of an exception.
            return entity.getPk_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PushMessageBean entity) {
        // Only a null pk_id counts as keyless; any non-null id counts as a key, even one with no
        // matching row.
        return entity.getPk_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update operations on this entity type, and these find their row
        // through the pk_id key.
        return true;
    }

}
