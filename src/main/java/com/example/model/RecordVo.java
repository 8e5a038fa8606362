package com.example.model;

/**
 * 记录对象
 */
public class RecordVo {

	/**
	 * 记录类型
	 */
	public int Type;

	/**
	 * 记录对应的ID
	 */
	public int Index;
}
