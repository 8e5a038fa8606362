package com.example.model;

/**
 * 提问广告
 */
public class QuestAdvertVo {

	/** 主标题 */
	public String Maintitle;
	/** 副标题 */
	public String Subtitle;
	/** 图片 */
	public String Cover;
	/** 广告类型 */
	public String Typename;
	/** 实际地址 */
	public String Url;
	
}
