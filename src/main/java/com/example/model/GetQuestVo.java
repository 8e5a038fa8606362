/*
 * Type, id and a random time: 1000 or 2000, or 0 if random is exactly 0.
 */
package com.example.model;

public class GetQuestVo {
	
	/**
	 * 问题类型
	 */
	public int type;
	public int time = (int) Math.ceil(Math.random() * 2) * 1000;
	public int qid;
	
	

}
