package com.example.model.course.task;

public class ImgVo {
	public int Id;//模块ID
	public int Imgid;
	public int Tags;//标签ID
	/**
	 * Tags holds a single int, so one tag per entry.
	 */
	public ImgInfoVo ImgInfo;//图片信息
}
