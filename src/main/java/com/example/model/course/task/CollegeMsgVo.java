/*
 * Holds a single title string, with no other data or behaviour.
 */
package com.example.model.course.task;

public class CollegeMsgVo {

	public String title;

}
