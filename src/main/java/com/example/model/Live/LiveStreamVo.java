/*
 * Serializable upstream source of a live channel: id, name, address and type, all strings.
 */
package com.example.model.Live;

import java.io.Serializable;

public class LiveStreamVo implements Serializable {
	/** 上行流ID */
	public String sourceID;
	/** 名称 */
	public String sourceName;
	/** 地址 */
	public String sourceAddress;
	/** 类型 */
	public String sourceType;

}
