package com.example.model.course.task;

/**
 * A plain holder of counts as received; none of them are derived here.
 */
public class GalleryVo {
	public int Id;//图库id
	public int Listid;//图组id
	public String Image;//详细图片
	public int View;//浏览数
	public int Goodcount;//点赞数
	public int Collectcount;//收藏数
}
