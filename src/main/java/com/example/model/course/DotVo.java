package com.example.model.course;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The last seen update time of a channel or org (id) for a user, kept to show the "new" dot.
 * Several users may store the same id, so the row key is its own index.
 */
@Table(name = "dot_view")
public class DotVo {

    @Column(name = "index", isId = true)
    private int index;
    @Column(name = "id")
    private int id;
    @Column(name = "time")
    private int time;
    @Column(name = "type")
    private int type;
    @Column(name = "uid")
    private String uid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
