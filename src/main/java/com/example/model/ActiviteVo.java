/*
 * Public-field activity record: titles, state, sort order, start and end times, link and cover.
 */
package com.example.model;

/**
 * 活动类
 */
public class ActiviteVo {

	public int Id;
	public String Title;
	public String Subtitle;
	public int State;
	public int Sortid;
	public int Calassid;
	public int Starttime;
	public int Endtime;
	public String Url;
	public String Cover;

}
