/*
 * Pairs a tag id with its tag name, with no behaviour.
 */
package com.example.model.course.task;

public class ImageTagsVo {
	public int Id;//标签ID
	public String Tagsname;//标签名
}
