package com.example.model.course.task;

/**
 * An org tab (server List: Id, Name, Time) and the class label shown with it.
 */
public class OrgInfo {

	private int id;
	private String name;
	private int time;// 最后更新时间
	private String classText;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String getClassText() {
		return classText;
	}

	public void setClassText(String classText) {
		this.classText = classText;
	}
}
