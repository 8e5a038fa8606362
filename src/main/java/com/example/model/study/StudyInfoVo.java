/*
 * Holds the learner's finished lesson count and study day count.
 */
package com.example.model.study;

public class StudyInfoVo {
	public int subjectfinish;//完成的课时数
	public int studyday;//学习的天数
}
