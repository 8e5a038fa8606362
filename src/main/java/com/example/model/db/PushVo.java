/*
 * Record for the push_vo table that can also be written to and rebuilt from a Parcel.
 * writeToParcel writes id, page, type, classid and url in that order, the protected Parcel
 * constructor reads them back in the same order, and CREATOR hands that constructor to Android.
 * RrmsDbManager saves, lists and deletes these records, and builds them with the no-argument
 * constructor when it reads query rows.
 */
package com.example.model.db;

import android.os.Parcel;
import android.os.Parcelable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "push_vo")
public class PushVo implements Parcelable {
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "page")
    private int page;
    @Column(name = "type")
    private int type;
    @Column(name = "classid")
    private int classid;
    @Column(name = "url")
    private String url;

    /**
     * The read order must match writeToParcel exactly, so a new field has to go in at the same
     * position in both methods.
     */
    protected PushVo(Parcel in) {
        id = in.readInt();
        page = in.readInt();
        type = in.readInt();
        classid = in.readInt();
        url = in.readString();
    }

    /**
     * getPushList uses this constructor and then fills the record through the setters.
     */
    public PushVo() {

    }

    public static final Creator<PushVo> CREATOR = new Creator<PushVo>() {
        @Override
        public PushVo createFromParcel(Parcel in) {
            return new PushVo(in);
        }

        @Override
        public PushVo[] newArray(int size) {
            return new PushVo[size];
        }
    };

    public void setId(int id) {
        this.id = id;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setClassid(int classid) {
        this.classid = classid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public int getPage() {
        return page;
    }

    public int getType() {
        return type;
    }

    public int getClassid() {
        return classid;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(page);
        dest.writeInt(type);
        dest.writeInt(classid);
        dest.writeString(url);
    }
}
