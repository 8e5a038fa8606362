/*
 * Carries one class notice to another screen. The plain fields are written to a Parcel, and
 * CREATOR rebuilds the object from it.
 */
package com.example.model.netschoolVo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A class notice (server NoticeInfos: Id, Classid, Time, Title, Content). Passed to the notice
 * screen as a Parcelable extra.
 */
public class NotticeVo implements Parcelable {

    private int id;
    private int classId;
    private String time;
    private String title;
    private String content;

    /**
     * Empty constructor for filling the object from server data through the setters.
     */
    public NotticeVo() {
    }

    /**
     * Reads in the same order writeToParcel writes: id, classId, time, title, content. Changing
     * one order without the other puts values in the wrong fields.
     */
    protected NotticeVo(Parcel in) {
        id = in.readInt();
        classId = in.readInt();
        time = in.readString();
        title = in.readString();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(classId);
        dest.writeString(time);
        dest.writeString(title);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        // 0 means the object carries no file descriptors.
        return 0;
    }

    /**
     * Android looks this field up by the name CREATOR to rebuild the notice on the receiving side,
     * so it must stay public static final.
     */
    public static final Creator<NotticeVo> CREATOR = new Creator<NotticeVo>() {
        @Override
        public NotticeVo createFromParcel(Parcel in) {
            return new NotticeVo(in);
        }

        @Override
        public NotticeVo[] newArray(int size) {
            return new NotticeVo[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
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
}
