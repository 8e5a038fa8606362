/*
 * Holds one task record's ids, user, counts and money values as public fields.
 */
package com.example.model.course.task;

public class TaskRecordVo {
	public int Id;//记录id
	public int Taskid;//任务id
	public String uid;
	public int Times;//完成次数
	public int Hasdraw;//已提取金额
	public int Money;
	public int Totals;
}
