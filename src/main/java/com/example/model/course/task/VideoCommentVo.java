/*
 * Holds one comment's ids, text, time and poster uid, plus the poster's PersonInfoVo.
 */
package com.example.model.course.task;

import com.example.model.netschoolVo.PersonInfoVo;

public class VideoCommentVo {
	public int Channelid;//模块id
	public PersonInfoVo userinfo;//用户信息
	public int Id;//评论id
	public String Content;//内容
	public int Time;//发表时间
	public String Uid;
}
