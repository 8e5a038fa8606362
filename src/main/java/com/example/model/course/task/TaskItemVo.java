package com.example.model.course.task;

public class TaskItemVo {
	public int Id;//任务id
	public int Type;//分类
	public int Sortid;//排序id
	public int Times;//次数
	public String Title;//名称
	/**
	 * Money is an int, so it holds whole amounts only.
	 */
	public int Money;//金额
}
