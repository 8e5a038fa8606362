package com.example.model.course.task;

/**
 * Not Serializable itself, though its ImgInfo field is.
 */
public class ImgCollectVo {
	public int Id;//收藏id
	public String Uid;//用户id
	public int Type;//1:图文 2:语音 3:文章
	public int Content;//收藏内容id

	public ImgInfoVo ImgInfo;
}
