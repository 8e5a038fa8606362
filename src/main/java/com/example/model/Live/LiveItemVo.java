/*
 * Course item carrying price, stock, payment and live-broadcast fields, made Parcelable so it can
 * travel in Android Intents or Bundles. Instances come from the public no-argument constructor,
 * filled field by field, or from CREATOR when a Parcel is read back. writeToParcel and the Parcel
 * constructor handle all 23 fields in the same fixed order, so they must change together.
 */
package com.example.model.Live;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveItemVo implements Parcelable{

	public int id ; //课程id
	public String name ;         //课程名称
	public String mainTitle ;         //课程标题
	public String subtitle ;
	public String decript ;          //课程描述
	public int normalMoney ;            //课程原价
	public int saleMoney ;            //课程现价
	public int buyTimes ;            //购买次数
	public int total ;
	public int stock ;
	public String image ;               //图片链接
	public int sortid ;                //排序码 
	public String url ;                //网页链接
	public String realUrl ;
	public int tags ;
	public int active ;              //状态
	public int paytype ;             //支付类型
	public String appleid ;            //商品在苹果后台标识
	public int free ;                //是否免费
	public int livestatus ;          //直播状态
	public String livetime ;            //直播时间
	public String liveteacher ;         //直播老师
	public int liveid ;              //直播ID
	
	
	/**
	 * Leaves ints at 0 and strings null until the caller fills them.
	 */
	public LiveItemVo() {
	}
	
	
	/**
	 * Reads the 23 fields in writeToParcel's order; a field added to one method but not the other
	 * misaligns every field after it, and swapping the reads of paytype and free alone would swap
	 * their values.
	 */
	protected LiveItemVo(Parcel in) {
		id = in.readInt();
		name = in.readString();
		mainTitle = in.readString();
		subtitle = in.readString();
		decript = in.readString();
		normalMoney = in.readInt();
		saleMoney = in.readInt();
		buyTimes = in.readInt();
		total = in.readInt();
		stock = in.readInt();
		image = in.readString();
		sortid = in.readInt();
		url = in.readString();
		realUrl = in.readString();
		tags = in.readInt();
		active = in.readInt();
		paytype = in.readInt();
		appleid = in.readString();
		free = in.readInt();
		livestatus = in.readInt();
		livetime = in.readString();
		liveteacher = in.readString();
		liveid = in.readInt();
	}
	
	/**
	 * Android uses CREATOR to rebuild instances, and arrays of them, from a Parcel.
	 */
	public static final Creator<LiveItemVo> CREATOR = new Creator<LiveItemVo>() {
		@Override
		public LiveItemVo createFromParcel(Parcel in) {
			return new LiveItemVo(in);
		}

		@Override
		public LiveItemVo[] newArray(int size) {
			return new LiveItemVo[size];
		}
	};


	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * flags is ignored; null strings are written as nulls and read back as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(mainTitle);
		dest.writeString(subtitle);
		dest.writeString(decript);
		dest.writeInt(normalMoney);
		dest.writeInt(saleMoney);
		dest.writeInt(buyTimes);
		dest.writeInt(total);
		dest.writeInt(stock);
		dest.writeString(image);
		dest.writeInt(sortid);
		dest.writeString(url);
		dest.writeString(realUrl);
		dest.writeInt(tags);
		dest.writeInt(active);
		dest.writeInt(paytype);
		dest.writeString(appleid);
		dest.writeInt(free);
		dest.writeInt(livestatus);
		dest.writeString(livetime);
		dest.writeString(liveteacher);
		dest.writeInt(liveid);
	}

}
