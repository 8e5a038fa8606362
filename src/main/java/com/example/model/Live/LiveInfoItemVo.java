package com.example.model.Live;

/**
 * Plain field holder; unlike the other live models, it is neither Parcelable nor Serializable.
 */
public class LiveInfoItemVo {

	/** 直播item key */
	public String imid;
	
	/** Id */
	public int id;
	// 课程列表url
	public String url;
	// 真实的课程地址url
	public String realUrl;
	// 图标url
	public String image;
	public int active;
	public int courseid;
	
	public String decript;
	
	/**
	 * 课程名称
	 */
	public String name;
	/**
	 * 排序ID
	 */
	public int sortid;
	/**
	 * 主标题
	 */
	public String maintitle;
	/**
	 * 副标题
	 */
	public String subtitle;
	/**
	 * 直播状态
	 */
	public int livestatus;
	/**
	 * 直播时间
	 */
	public String livetime; 
	/**
	 * 直播老师
	 */
	public String liveteacherName; 
	/**
	 * HLS直播地址
	 */
	public String liveHlsAddress; 
	/**
	 *RTMP直播地址
	 */
	public  String liveRtmpAddress;
	/**
	 * 频道ID
	 */
	public String livechannelid;
	
	/**
	 * 直播老师信息
	 */
	public String liveteacherInfo;
	/**
	 * 直播老师Uid
	 */
	public String liveteacherUid;
	/**
	 * 视频地址
	 */
	public String videoUrl;
	
	
}
