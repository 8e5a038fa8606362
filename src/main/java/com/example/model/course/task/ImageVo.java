/*
 * Holds one image gallery category's ids, cover, title and counts and passes them between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor cover all eight public
 * fields in declaration order, so a new field must go at the same spot in both.
 */
package com.example.model.course.task;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageVo implements Parcelable{
     public int Channelid;//频道ID
     public int Id;//图库分类ID
     public String Image;//封面图
     public int Lastupdate;//最后更新
    public int Sortid;//排序ID
    public String Title;//标题
    public int Total;    //图数量
    public int View;    //浏览数量

	public ImageVo() {
	}

	/**
	 * Each read takes the next value, so this order must equal the writes exactly.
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

	@Override
	public int describeContents() {
		return 0;
	}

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
}
