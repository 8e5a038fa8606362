/*
 * Holds one study progress record: user, class, subject, lesson, step, time and points.
 */
package com.example.model.study;

public class RecordVo {
	public String Uid;
	public int Id;
	public int Classid;
	public int Subjectid;
	public int Lessonid;
	public int Step;
	public int Time;
	public int Points;
}
