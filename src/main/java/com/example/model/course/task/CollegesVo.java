/*
 * Ties ids, type and time to a nested CollegeInfo; both classes are Serializable, so the pair
 * serializes together.
 */
package com.example.model.course.task;

import java.io.Serializable;

public class  CollegesVo implements Serializable{
	public int Id;//ID
	public int SchoolId;//学院ID
	public int Type;//类型
	public int Content;// 内容ID
	public String Uid;
	public int Time;
	public int Typeid;
	public CollegeInfo SchoolInfo;
}
