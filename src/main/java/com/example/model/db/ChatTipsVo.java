/*
 * Maps one row of the chat_info table: index is the primary key, and classid is the column that
 * RrmsDbManager matches and deletes by.
 */
package com.example.model.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "chat_info")
public class ChatTipsVo {
    @Column(name = "index", isId = true)
    public int index;
    @Column(name = "classid")
    public int classId;
}
