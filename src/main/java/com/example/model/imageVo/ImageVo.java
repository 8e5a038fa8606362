/*
 * Image list entry that can travel between Android components as a Parcelable. writeToParcel
 * flattens the eight fields in a fixed order, and the Parcel constructor, reached through CREATOR,
 * reads them back in that order.
 */
package com.example.model.imageVo;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageVo implements Parcelable{
	public  int Channelid;
	public  int Id;
	public  String Image;
	public  int Lastupdate;
	public  int Sortid;
	public  String Title;
	public  int Total;
	public  int View;
	
	public ImageVo(){
		
	}
	/**
	 * Reads must follow writeToParcel's order exactly, because a Parcel has no field names and a
	 * swap would load values into the wrong fields.
	 */
	protected ImageVo(Parcel in) {
		Channelid = in.readInt();
		Id = in.readInt();
		Image = in.readString();
		Lastupdate = in.readInt();
		Sortid = in.readInt();
		Title = in.readString();
		Total = in.readInt();
		View = in.readInt();
	}
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Android uses this to rebuild ImageVo objects and arrays of them from a Parcel.
	 */
	public static final Creator<ImageVo> CREATOR = new Creator<ImageVo>() {
		@Override
		public ImageVo createFromParcel(Parcel in) {
			return new ImageVo(in);
		}
		@Override
		public ImageVo[] newArray(int size) {
			return new ImageVo[size];
		}
	};
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(Channelid);
		dest.writeInt(Id);
		dest.writeString(Image);
		dest.writeInt(Lastupdate);
		dest.writeInt(Sortid);
		dest.writeString(Title);
		dest.writeInt(Total);
		dest.writeInt(View);
	}
}
