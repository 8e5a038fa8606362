package com.example.model;

/**
 * A system or user message (server MsgList: Id, Msg, Url, Time). Sorted newest first.
 */
public class SystemVo implements Comparable<SystemVo> {

	private int id;
	private String message;// Msg
	private String url;
	private int time;// 秒

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	@Override
	public int compareTo(SystemVo another) {
		return Integer.compare(another.time, time);
	}
}
