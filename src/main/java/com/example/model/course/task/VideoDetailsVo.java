/*
 * Holds one video's detail texts, images and ids together with a list of VideoSubVo entries, and
 * passes them between Android components as a Parcelable. The ten scalar fields are written and
 * read in declaration order, and the list goes last as a typed list that VideoSubVo.CREATOR
 * rebuilds.
 */
package com.example.model.course.task;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailsVo implements Parcelable{
	public String Bgimage;//大图
	public String Brief;//摘要
	public int Channelid;//模块id
	public String Details;
	public int Id;//视频id
	public String Org;//文章内容
	public String Screenshota;//截图
	public String Screenshotb;//截图
	public String Screenshotc;//截图
	public String Screenshotd;//截图
	/**
	 * Starts empty; unparcelling replaces it with the list createTypedArrayList builds, which is
	 * null when a null list was written.
	 */
	public List<VideoSubVo> VideoList = new ArrayList<>();

	public VideoDetailsVo() {
	}

	protected VideoDetailsVo(Parcel in) {
		Bgimage = in.readString();
		Brief = in.readString();
		Channelid = in.readInt();
		Details = in.readString();
		Id = in.readInt();
		Org = in.readString();
		Screenshota = in.readString();
		Screenshotb = in.readString();
		Screenshotc = in.readString();
		Screenshotd = in.readString();
		VideoList = in.createTypedArrayList(VideoSubVo.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Bgimage);
		dest.writeString(Brief);
		dest.writeInt(Channelid);
		dest.writeString(Details);
		dest.writeInt(Id);
		dest.writeString(Org);
		dest.writeString(Screenshota);
		dest.writeString(Screenshotb);
		dest.writeString(Screenshotc);
		dest.writeString(Screenshotd);
		// Writes each VideoSubVo through its own writeToParcel; the constructor reads this list
		// last to stay aligned.
		dest.writeTypedList(VideoList);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<VideoDetailsVo> CREATOR = new Creator<VideoDetailsVo>() {
		@Override
		public VideoDetailsVo createFromParcel(Parcel in) {
			return new VideoDetailsVo(in);
		}

		@Override
		public VideoDetailsVo[] newArray(int size) {
			return new VideoDetailsVo[size];
		}
	};
}
