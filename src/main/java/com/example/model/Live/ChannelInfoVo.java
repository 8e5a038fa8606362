/*
 * Serializable description of one live channel with its downstream playback addresses; its
 * upstream list holds LiveStreamVo, which is also Serializable.
 */
package com.example.model.Live;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChannelInfoVo implements Serializable {

	public String channel_id;
	public String channel_name;
	public String channel_status;
	public String password;

	public String channel_describe;
	public String resolution;
	/** hls下行地址 */
	public String hls_downstream_address;
	public String rtmp_downstream_address;
	
	public String player_id;
	
	/**
	 * Starts empty, so callers can add streams without a null check.
	 */
	public List<LiveStreamVo> upstream_list = new ArrayList<LiveStreamVo>();
	

}
