/*
 * Wraps one title string with no logic of its own.
 */
package com.example.model.course.task;

public class TagsVo {

	public String title;

}
