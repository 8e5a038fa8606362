/*
 * Holds one article's counts, titles, time and links and carries them between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor handle all ten fields in one shared
 * order, which puts count before cover, unlike the field declarations. Setters and getters copy
 * values with no checks.
 */
package com.example.model.course.task;

import android.os.Parcel;
import android.os.Parcelable;

public class ArticleInfoVo implements Parcelable{

	private int id;
	private int commentCount;
	
	
	private int goodGount;
	private String icon;
	private String maintitle;
	private String subtitle;
	private int time;
	private String url;
	private String cover;
	private int count;

	public ArticleInfoVo() {
	}

	/**
	 * Each read takes the next value in the Parcel, so the sequence id, commentCount, goodGount,
	 * icon, maintitle, subtitle, time, url, count, cover must match writeToParcel item for item.
	 */
	protected ArticleInfoVo(Parcel in) {
		id = in.readInt();
		commentCount = in.readInt();
		goodGount = in.readInt();
		icon = in.readString();
		maintitle = in.readString();
		subtitle = in.readString();
		time = in.readInt();
		url = in.readString();
		count = in.readInt();
		cover = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(commentCount);
		dest.writeInt(goodGount);
		dest.writeString(icon);
		dest.writeString(maintitle);
		dest.writeString(subtitle);
		dest.writeInt(time);
		dest.writeString(url);
		dest.writeInt(count);
		dest.writeString(cover);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so zero is the right flag.
		return 0;
	}

	/**
	 * Android finds this field by the name CREATOR to rebuild instances and arrays.
	 */
	public static final Creator<ArticleInfoVo> CREATOR = new Creator<ArticleInfoVo>() {
		@Override
		public ArticleInfoVo createFromParcel(Parcel in) {
			return new ArticleInfoVo(in);
		}

		@Override
		public ArticleInfoVo[] newArray(int size) {
			return new ArticleInfoVo[size];
		}
	};

	public void setId(int id) {
		this.id = id;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public void setGoodGount(int goodGount) {
		this.goodGount = goodGount;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setMaintitle(String maintitle) {
		this.maintitle = maintitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getCover() {
		return cover;
	}

	public int getId() {
		return id;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public int getGoodGount() {
		return goodGount;
	}

	public String getIcon() {
		return icon;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getMaintitle() {
		return maintitle;
	}

	public int getTime() {
		return time;
	}

	public String getUrl() {
		return url;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}
}
