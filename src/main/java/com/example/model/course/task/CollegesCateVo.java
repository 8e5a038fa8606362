package com.example.model.course.task;

/**
 * A plain holder; Sortid is kept as given, and nothing sorts here.
 */
public class CollegesCateVo {
	public int Id;//课程模块ID
	public int Sortid;//排序ID
	public String Name;//课程模块
}
