/*
 * Combines a task item, its record and an isTitle flag in one holder.
 */
package com.example.model.course.task;

public class TaskVo {
	public boolean isTitle;
	public TaskItemVo taskItemVo;
	public TaskRecordVo taskRecordVo;
}
