/*
 * Plain holder pairing a Name and Id with a classText string.
 */
package com.example.model.mallVo;

public class PageVo {
	public String Name;
	public String classText;
	public int Id;
}
