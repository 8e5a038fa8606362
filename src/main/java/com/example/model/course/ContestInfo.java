/*
 * Holds one contest course's record as plain fields and carries it between Android components as a
 * Parcelable. writeToParcel flattens the ten int fields and then the seven String fields in a
 * fixed order, and the Parcel constructor reads them back in that same order, so the two lists
 * must change together. CREATOR is what the platform calls to rebuild an instance or an array of
 * them from a Parcel. The setters and getters copy values in and out with no checks, so zero,
 * negative or null values pass through unchanged.
 */
package com.example.model.course;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 竞赛课程详情
 */

public class ContestInfo implements Parcelable {
    private int id;//课程ID
    private int active;//课程活动ID
    private int score;//积分数
    private int sortid;//排序
    private int type;//课程类型
    /**
     * The five time fields below get no unit or range check in this class; they are written and
     * read as plain 32-bit ints.
     */
    private int submitStarttime;
    private int submitEndtime;
    private int checkStarttime;
    private int checkEndtime;
    private int releaseTime;
    private String name;
    private String maintitle;
    private String subtitle;
    private String descript;
    private String image;//图片url
    private String teacher;
    private String url;

    public ContestInfo() {
    }

    /**
     * Parcel keeps no field tags, so reads must mirror the write order exactly: ints id through
     * releaseTime, then strings name through url; swapping two reads gives each field the other's
     * value or misreads the rest of the data.
     */
    protected ContestInfo(Parcel in) {
        id = in.readInt();
        active = in.readInt();
        score = in.readInt();
        sortid = in.readInt();
        type = in.readInt();
        submitStarttime = in.readInt();
        submitEndtime = in.readInt();
        checkStarttime = in.readInt();
        checkEndtime = in.readInt();
        releaseTime = in.readInt();
        // Strings follow the ints; readString returns null for a string written as null, so any
        // String field may be null after unparcelling.
        name = in.readString();
        maintitle = in.readString();
        subtitle = in.readString();
        descript = in.readString();
        image = in.readString();
        teacher = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with the Parcel constructor, so a new field goes at the
        // same position in both.
        dest.writeInt(id);
        dest.writeInt(active);
        dest.writeInt(score);
        dest.writeInt(sortid);
        dest.writeInt(type);
        dest.writeInt(submitStarttime);
        dest.writeInt(submitEndtime);
        dest.writeInt(checkStarttime);
        dest.writeInt(checkEndtime);
        dest.writeInt(releaseTime);
        dest.writeString(name);
        dest.writeString(maintitle);
        dest.writeString(subtitle);
        dest.writeString(descript);
        dest.writeString(image);
        dest.writeString(teacher);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        // Zero means the flattened data holds no file descriptors, which matches the ints and
        // strings written here.
        return 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR to unparcel ContestInfo, so it
     * must keep that name.
     */
    public static final Creator<ContestInfo> CREATOR = new Creator<ContestInfo>() {
        @Override
        public ContestInfo createFromParcel(Parcel in) {
            return new ContestInfo(in);
        }

        @Override
        public ContestInfo[] newArray(int size) {
            // Returns an array of nulls of the given size for the framework to fill when
            // unparcelling arrays.
            return new ContestInfo[size];
        }
    };

    public void setId(int id) {
        this.id = id;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSortid(int sortid) {
        this.sortid = sortid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSubmitStarttime(int submitStarttime) {
        this.submitStarttime = submitStarttime;
    }

    public void setSubmitEndtime(int submitEndtime) {
        this.submitEndtime = submitEndtime;
    }

    public void setCheckStarttime(int checkStarttime) {
        this.checkStarttime = checkStarttime;
    }

    public void setCheckEndtime(int checkEndtime) {
        this.checkEndtime = checkEndtime;
    }

    public void setReleaseTime(int releaseTime) {
        this.releaseTime = releaseTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMaintitle(String maintitle) {
        this.maintitle = maintitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public int getActive() {
        return active;
    }

    public int getScore() {
        return score;
    }

    public int getSortid() {
        return sortid;
    }

    public int getType() {
        return type;
    }

    public int getSubmitStarttime() {
        return submitStarttime;
    }

    public int getSubmitEndtime() {
        return submitEndtime;
    }

    public int getCheckStarttime() {
        return checkStarttime;
    }

    public int getCheckEndtime() {
        return checkEndtime;
    }

    public int getReleaseTime() {
        return releaseTime;
    }

    public String getName() {
        return name;
    }

    public String getMaintitle() {
        return maintitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescript() {
        return descript;
    }

    public String getImage() {
        return image;
    }

    public String getTeacher() {
        return teacher;
    }

    public String getUrl() {
        return url;
    }
}
