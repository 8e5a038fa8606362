/*
 * Holds one studied class: its name, image and current and total counts.
 */
package com.example.model.study;

//已学课程，数据类
public class StudyClassVo {
	public int classid;
	public String classname;
	public String uid;
	public String image;
	public int current;
	public int total;
}
