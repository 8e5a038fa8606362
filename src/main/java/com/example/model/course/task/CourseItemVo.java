/*
 * Describes one course item that serves three roles: a row of the xUtils table course_item, a
 * Parcelable passed between Android components, and a Comparable that sorts items by time. The
 * table mapping covers every field marked @Column, with index as the key, while the Parcel form
 * carries only id, vipLevel, type, title, isFree, diamond, scanUrl, cover, description and count.
 * So isPay, code, uid, index, time, isTop and second come back as false, 0 or null after
 * unparcelling. Setters and getters copy values with no checks.
 */
package com.example.model.course.task;

import android.os.Parcel;
import android.os.Parcelable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "course_item")
public class CourseItemVo  implements Parcelable,Comparable<CourseItemVo>{
    @Column(name = "id")
    private int id;
    @Column(name = "vipLevel")
    private int vipLevel;//vip等级
    @Column(name = "type")
    private int type;//课程类型
    @Column(name = "title")
    private String title;
    @Column(name = "isFree")
    private int isFree;//是否免费课 0：否 1：是
    @Column(name = "diamond")
    private int diamond;//课程所需钻石
    @Column(name = "scanUrl")
    private String scanUrl;//扫码的链接
    @Column(name = "cover")
    private String cover;

    @Column(name = "description")
    private String description;//课程描述
    @Column(name = "count")
    private int count;
    @Column(name = "isPay")
    private boolean isPay;
    @Column(name = "code")
    private int code;
    @Column(name = "uid")
    private String uid;
    /**
     * isId makes index the table's key column, so rows are keyed by index rather than by the
     * course id.
     */
    @Column(name = "index",isId = true)
    private int index;
    @Column(name = "time")
    private long time;
    private boolean isTop;
    private int second;


    /**
     * Leaves every field at its default: 0, false or null.
     */
    public CourseItemVo()
    {

    }

    /**
     * Reads the ten parcelled fields in the order writeToParcel wrote them; fields not read here
     * keep their defaults.
     */
    protected CourseItemVo(Parcel in) {
        id = in.readInt();
        vipLevel = in.readInt();
        type = in.readInt();
        title = in.readString();
        isFree = in.readInt();
        diamond = in.readInt();
        scanUrl = in.readString();
        cover = in.readString();
        description = in.readString();
        count = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these ten writes is the contract with the Parcel constructor; both must
        // change together.
        dest.writeInt(id);
        dest.writeInt(vipLevel);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeInt(isFree);
        dest.writeInt(diamond);
        dest.writeString(scanUrl);
        dest.writeString(cover);
        dest.writeString(description);
        dest.writeInt(count);
    }

    public static final Creator<CourseItemVo> CREATOR = new Creator<CourseItemVo>() {
        @Override
        public CourseItemVo createFromParcel(Parcel in) {
            return new CourseItemVo(in);
        }

        @Override
        public CourseItemVo[] newArray(int size) {
            return new CourseItemVo[size];
        }
    };

    public void setSecond(int second) {
        this.second = second;
    }

    public void setIsTop(boolean isTop) {
        this.isTop = isTop;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setIsPay(boolean isPay) {
        this.isPay = isPay;
    }




    public void setId(int id) {
        this.id = id;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public void setScanUrl(String scanUrl) {
        this.scanUrl = scanUrl;
    }


    public void setDescription(String description) {
        this.description = description;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public int getIsFree() {
        return isFree;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getDiamond() {
        return diamond;
    }

    public String getCover() {
        return cover;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public String getDescription() {
        return description;
    }

    public boolean getIsPay() {
        return isPay;
    }

    public String getScanUrl() {
        return scanUrl;
    }

    public int getCode() {
        return code;
    }

    public int getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public int getIndex() {
        return index;
    }

    public long getTime() {
        return time;
    }

    public boolean getIsTop() {
        return isTop;
    }

    public int getSecond() {
        return second;
    }

    // newest first
    @Override
    public int compareTo(CourseItemVo another) {
        // Putting another first sorts by time descending: with this.time 5 and another.time 9,
        // Long.compare(9, 5) returns 1, so this item sorts after the other. A null argument throws
        // NullPointerException.
        return Long.compare(another.getTime(), this.getTime());
    }
}
