/*
 * xUtils table entity for a system message kept in the local database. Each annotated field maps
 * to a column, the id is supplied by the caller rather than generated, and open lives only in
 * memory. OrderMessage reuses all of these fields for its own table.
 */
package com.alroza.jmall.entities.dbbean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 系统消息(本地数据库), id 为服务器的消息 id, date 为毫秒时间
 */
@Table(name = "app_message")
public class AppMessage {
    /**
     * autoGen is false, so the id must be set before saving; it is the primary key, so two
     * messages cannot share it in the same table.
     */
    @Column(name = "id", isId = true, autoGen = false)
    private int id;
    @Column(name = "typeCode")
    private String typeCode;
    @Column(name = "title")
    private String title;
    @Column(name = "date")
    private long date;
    @Column(name = "content")
    private String content;
    /**
     * Stored as a boolean column and changed through setUnRead once the message has been seen.
     */
    @Column(name = "unRead")
    private boolean unRead;
    // 展开状态只在页面上使用, 不存库
    private boolean open;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isUnRead() {
        return unRead;
    }

    public void setUnRead(boolean unRead) {
        this.unRead = unRead;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
