/*
 * Holds one push message, both as parsed from the server's list and as a stored row. pk_id is the
 * local row key and messageID is the server's id. The full constructor sets every field, isRead
 * and isDelete included, so a stored row keeps its own read state instead of the "no" default.
 * equals and hashCode depend only on messageID. Two copies with the same server id therefore match
 * in sets and lists, while a copy with a null id equals only itself.
 */
package com.midevex.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A push message of the 10512 list, stored by PushMessageBeanDao. The server names the message id
 * "pkOftpush"; isRead is "no" until the message is opened.
 */
public class PushMessageBean implements Serializable {
    /**
     * Local row key. Neither equals nor hashCode reads it, so two copies with different keys still
     * match.
     */
    private Long pk_id;
    @SerializedName("pkOftpush")
    private String messageID;
    private String title;
    private String content;
    private String url;
    private String sendTime;
    private String brief;
    private String messageType;
    /**
     * A parsed message whose JSON lacks isRead keeps "no", because the no-arg constructor runs
     * this initializer. MessageListAdapter draws "no" rows as unread.
     */
    private String isRead = "no";
    private String isDelete;
    private String userId;

    public PushMessageBean() {
    }

    public PushMessageBean(Long pk_id, String messageID, String title, String content, String url, String sendTime,
            String brief, String messageType, String isRead, String isDelete, String userId) {
        this.pk_id = pk_id;
        this.messageID = messageID;
        this.title = title;
        this.content = content;
        this.url = url;
        this.sendTime = sendTime;
        this.brief = brief;
        this.messageType = messageType;
        this.isRead = isRead;
        this.isDelete = isDelete;
        this.userId = userId;
    }

    public Long getPk_id() {
        return pk_id;
    }

    public void setPk_id(Long pk_id) {
        this.pk_id = pk_id;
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

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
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

    public String getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** One message is one server id, whichever copy (list row, stored row, detail extra) holds it. */
    @Override
    public boolean equals(Object o) {
        // Example: beans with messageID "5" are equal whatever their titles or pk_id. Two beans
        // with null ids are equal only when they are the same object.
        return o == this || o instanceof PushMessageBean && messageID != null && messageID.equals(((PushMessageBean) o).messageID);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0. This stays consistent with equals, since null-id beans are equal
        // only to themselves.
        return messageID == null ? 0 : messageID.hashCode();
    }
}
