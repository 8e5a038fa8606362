package com.example.model.course.task;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the default one depends on the class shape. Changing fields
 * changes it.
 */
public class CollegeInfo implements Serializable{
	public int Id;//学院ID
	public int Sortid;//排序ID
	public boolean Subscribe =false;//是否关注
    public int View;//浏览次数
    public String SchoolUrl;//网址(英文/路由规则)
    public String Cover;//封面
    public String Name;//学院名称
    public String MainTitle;//学院主标题
    public String SubTitle;//学院副标题
	public String Description;//介绍
	public String EnrolUrl;//立即报名URL
	public String ShareUrl;//微课程分享
}
