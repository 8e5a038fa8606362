/*
 * Live or on-demand course entry that Android can pass through a Parcel. The protected constructor
 * and writeToParcel must handle the fields in exactly the same order and with the same types. Any
 * field added, removed or moved has to change both places, or every later field is read from the
 * wrong offset.
 */
package com.example.model.netschoolVo;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.model.Live.LiveDetailsVo;
import com.example.model.UserInfoVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播类
 */
public class LiveVo implements Parcelable{
    public int Active; //有效标志 1有效 0删除      暂时不知道其具体含义
    public String ChannelId;  //直播频道
    public String Description; //描述
    public int Id;
    public String Name; // 标题
    public String LessonInfo;
    public String ListInfo;
    public String Picture; // 封面图标
    public int Sortid;   // 赋值为频道Id
    public int Source; // 直播host
    public int State;     // 1 是live, 0 是vod
    public String Teacher;   //教师
    public String TeacherInfo;
    public UserInfoVo userinfo; //教师信息
    public List<LiveDetailsVo> TopicList = new ArrayList<>();// 直播章节
    public String Uid;

    /**
     * Rebuilds an instance from a Parcel and reads the fields in writeToParcel's order. The
     * TopicList read replaces the empty list set by the field initializer.
     */
    protected LiveVo(Parcel in) {
        Active = in.readInt();
        ChannelId = in.readString();
        Description = in.readString();
        Id = in.readInt();
        Name = in.readString();
        LessonInfo = in.readString();
        ListInfo = in.readString();
        Picture = in.readString();
        Sortid = in.readInt();
        Source = in.readInt();
        State = in.readInt();
        Teacher = in.readString();
        TeacherInfo = in.readString();
        userinfo = in.readParcelable(UserInfoVo.class.getClassLoader());
        TopicList = in.createTypedArrayList(LiveDetailsVo.CREATOR);
        Uid = in.readString();
    }

    /**
     * Entry point Android uses to unparcel instances; it forwards to the protected constructor.
     */
    public static final Creator<LiveVo> CREATOR = new Creator<LiveVo>() {
        @Override
        public LiveVo createFromParcel(Parcel in) {
            return new LiveVo(in);
        }

        @Override
        public LiveVo[] newArray(int size) {
            return new LiveVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Active);
        dest.writeString(ChannelId);
        dest.writeString(Description);
        dest.writeInt(Id);
        dest.writeString(Name);
        dest.writeString(LessonInfo);
        dest.writeString(ListInfo);
        dest.writeString(Picture);
        dest.writeInt(Sortid);
        dest.writeInt(Source);
        dest.writeInt(State);
        dest.writeString(Teacher);
        dest.writeString(TeacherInfo);
        dest.writeParcelable(userinfo, flags);
        // Written after userinfo and before Uid; the constructor reads it at that same
        // position.
        dest.writeTypedList(TopicList);
        dest.writeString(Uid);
    }
}
