/*
 * Holds one lesson's data and makes it Parcelable so it can be passed between Android components;
 * the Parcel constructor and writeToParcel use one fixed field order.
 */
package com.example.model.study;

import android.os.Parcel;
import android.os.Parcelable;

public class LessonVo implements Parcelable{
	public int Id;
	public int Classid;
	public int Subjectid;
	public int Sortid;
	public String Title;
	public String Cover;
	public String Video;
	public int scoreTimes;
	public String Times;
	public String Courseware;
	public String Homework;
	public String HomeworkAnswer;
	public int Points;

	public int Step;//步骤

	/**
	 * Android uses CREATOR to rebuild LessonVo objects and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<LessonVo> CREATOR = new Parcelable.Creator<LessonVo>() {

		@Override
		public LessonVo createFromParcel(Parcel source) {
			return new LessonVo(source);
		}
		@Override
		public LessonVo[] newArray(int size) {
			return new LessonVo[size];
		}
	};
	public LessonVo() {
	}

	/**
	 * Fields are read in the exact order writeToParcel writes them. Points comes before scoreTimes
	 * here, unlike the declaration order. Any field added or moved must change both methods the
	 * same way, or later values are read into the wrong fields.
	 */
	protected LessonVo(Parcel in) {

		Id=in.readInt();
		Classid=in.readInt();
		Subjectid=in.readInt();
		Sortid=in.readInt();
		Title=in.readString();
		Cover=in.readString();

		Video=in.readString();
		Times=in.readString();
		Courseware=in.readString();
		Homework=in.readString();

		HomeworkAnswer=in.readString();
		Points=in.readInt();
		scoreTimes=in.readInt();
		Step=in.readInt();
	}

	@Override
	public int describeContents() {
		// Zero means no special objects, such as file descriptors, are in the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(Id);
		dest.writeInt(Classid);
		dest.writeInt(Subjectid);
		dest.writeInt(Sortid);
		dest.writeString(Title);
		dest.writeString(Cover);
		dest.writeString(Video);
		dest.writeString(Times);
		dest.writeString(Courseware);
		dest.writeString(Homework);
		dest.writeString(HomeworkAnswer);
		dest.writeInt(Points);

		dest.writeInt(scoreTimes);
		dest.writeInt(Step);
	}
}
