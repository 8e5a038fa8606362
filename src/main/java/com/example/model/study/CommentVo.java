/*
 * One comment: author, avatar, time, rating level and text.
 */
package com.example.model.study;

public class CommentVo {
	public String Nickname;
	public String Avatar;
	public int Cttime;
	public int GoodLevel;
	public String Content;
}
