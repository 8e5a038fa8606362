package com.example.model.course.task;

public class CollegeArticleVo {
	public int Id;//图文ID
	public int Typeid;//模块ID
	/**
	 * SchoolId is a String here, while CollegesVo holds it as an int.
	 */
	public String SchoolId;//学院ID
	public String MainTitle;//标题
	public String SubTitle;//副标题
	public String Cover;//封面
	public int Sortid;//排序ID
	public int View;//浏览次数
	public String Url;//URL(外链的话，链到文章的本地地址)
	public String UpdateTime;//更新时间
}
