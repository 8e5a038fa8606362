/*
 * Holds one video entry's ids, title and link strings and passes it as a Parcelable, including
 * inside VideoDetailsVo's VideoList. All six fields are written and read in declaration order, so
 * both methods change together.
 */
package com.example.model.course.task;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoSubVo implements Parcelable{
	public int Id;
	public int Channelid;
	public String Title;
	public String Url;
	public String Runs;
	public String hostUrl;

	public VideoSubVo() {
	}

	/**
	 * Called by CREATOR, including when VideoDetailsVo rebuilds its typed list.
	 */
	protected VideoSubVo(Parcel in) {
		Id = in.readInt();
		Channelid = in.readInt();
		Title = in.readString();
		Url = in.readString();
		Runs = in.readString();
		hostUrl = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(Id);
		dest.writeInt(Channelid);
		dest.writeString(Title);
		dest.writeString(Url);
		dest.writeString(Runs);
		dest.writeString(hostUrl);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<VideoSubVo> CREATOR = new Creator<VideoSubVo>() {
		@Override
		public VideoSubVo createFromParcel(Parcel in) {
			return new VideoSubVo(in);
		}

		@Override
		public VideoSubVo[] newArray(int size) {
			return new VideoSubVo[size];
		}
	};
}
