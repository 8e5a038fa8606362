/*
 * One catalog entry of a class subject, with its lessons.
 */
package com.example.model.study;

import java.util.List;

public class CatalogVo {
	public String uid;
	public int classid;
	public int subjectid;
	public String subjectname;
	public List<LessonVo> lessonVoList;
}
