/*
 * Live lesson detail passed between Android components through a Parcel; the Parcel constructor is
 * its only constructor, so outside this package it is built through CREATOR.
 */
package com.example.model.Live;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveDetailsVo implements Parcelable {
	
	/**
	 * id
	 */
	public int Id;
	/**
	 * 直播房间ID
	 */
	public int Roomid;
	/**
	 * 直播状态
	 */
	public int State;
	/**
	 * 课程内容
	 */
	public String Info;
	/**
	 * 排序ID
	 */
	public int Sortid;
	/**
	 * 开始时间
	 */
	public String Time;
	
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
	 * every later value.
	 */
	protected LiveDetailsVo(Parcel in) {
		Id = in.readInt();
		Roomid = in.readInt();
		State = in.readInt();
		Info = in.readString();
		Sortid = in.readInt();
		Time = in.readString();
	}
	
	public static final Creator<LiveDetailsVo> CREATOR = new Creator<LiveDetailsVo>() {
		@Override
		public LiveDetailsVo createFromParcel(Parcel in) {
			return new LiveDetailsVo(in);
		}

		@Override
		public LiveDetailsVo[] newArray(int size) {
			return new LiveDetailsVo[size];
		}
	};

	/**
	 * flags is unused; Info and Time may be null, which Parcel string writes support.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(Id);
		dest.writeInt(Roomid);
		dest.writeInt(State);
		dest.writeString(Info);
		dest.writeInt(Sortid);
		dest.writeString(Time);
	}

}
