/*
 * Serializable server response for live channels: status code, error message and a channel list
 * that starts empty.
 */
package com.example.model.Live;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 直播封装对象
 */
public class LiveInfoVo implements Serializable{

	/**
	 * code
	 * 
	 * 服务器返回的状态码
	 */
	public int code;

	/**
	 * 错误提示
	 */
	public String message;

	public List<ChannelInfoVo> channelInfo = new ArrayList<ChannelInfoVo>();

}
