/*
 * Holds a click count together with a time string and a title.
 */
package com.example.model.course.task;

public class CollegeFunctionVo {
	public int clickCount;//点击数
	public String time;
	public String title;
}
