/*
 * Maps one row of the deviceid table, whose only column, sid, is also its primary key;
 * RrmsDbManager saves these rows and reads back the first one.
 */
package com.example.model.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "deviceid")
public class DeviceIdDbVo {
    @Column(name = "sid", isId = true)
    private String sid;

    public void setSid(String _id) {
        this.sid = _id;
    }

    public String getSid() {
        return sid;
    }
}
