package com.example.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * An advert (server AdvertInfo: Id, Classid, Maintitle, Subtitle, Url, Cover, Sortid, View,
 * Icon). Stored by xUtils in advert with the server id as the key.
 */
@Table(name = "advert")
public class AdvertVo {

	@Column(name = "id", isId = true, autoGen = false)
	private int id;
	@Column(name = "type")
	private int type;// Classid 广告类型
	@Column(name = "title")
	private String title;// Maintitle
	@Column(name = "subTitle")
	private String subTitle;// Subtitle
	@Column(name = "html")
	private String html;// Url
	@Column(name = "picture")
	private String picture;// Cover
	@Column(name = "position")
	private int position;// Sortid
	private int readNumber;// View 浏览次数
	private String icon;// Icon

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getReadNumber() {
		return readNumber;
	}

	public void setReadNumber(int readNumber) {
		this.readNumber = readNumber;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
