/*
 * Holds one pushed message, and the same object is a row of the message table through the xUtils
 * database layer. Being Serializable lets a message travel in an Intent.
 */
package com.cyvalia.qh.bean;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;
import java.util.Date;

/**
 * 描述：推送消息 (10512), also a row of the message table; the field names are its column names.
 */
public class PushMessageBean implements Serializable {
	/**
	 * pk_id is the table key and has no setter, so it stays 0 until the database layer fills it.
	 */
	@Id
	private long pk_id;
	private String messageID;
	private String title;
	private String content;
	private String url;
	/**
	 * sendTime is the only Date field; every other message field is a string.
	 */
	private Date sendTime;
	private String brief;
	private String messageType;
	/**
	 * isRead and isDelete are strings, not booleans. isDelete and userId have setters only.
	 */
	private String isRead;
	private String isDelete;
	private String userId;

	public long getPk_id() {
		return pk_id;
	}

	public String getMessageID() {
		return messageID;
	}

	public void setMessageID(String messageID) {
		this.messageID = messageID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
