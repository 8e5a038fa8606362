/*
 * Holds one image's ids, counts and liked or collected flags; Serializable, and both flags start
 * false until set.
 */
package com.example.model.course.task;

import java.io.Serializable;

public class ImgInfoVo implements Serializable{
	public int Id;
	public int Uid;
	public int Type;
	public int Content;
	public boolean praiseFlag = false;//是否点赞
	public boolean collectFlag = false;//是否收藏

	public int Collectcount;
	public int Goodcount;
	public int Listid;
	public String Image;
	public int View;
	public int id;
	public int praiseId;//点赞记录Id
}
