/*
 * Plain holder pairing a tag Id and Name with a Sortid.
 */
package com.example.model.mallVo;

public class MallTagsVo {
	public  int Id;
	public  String Name;
	public  int Sortid;
}
