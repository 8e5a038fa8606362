/*
 * Holds four plain strings for a video, with no logic of its own.
 */
package com.example.model.course.task;

public class VideoVo {
	public String details;
	public String comment;//评论
	public String title;
	public String urlScreen;//截图
}
