/*
 * Plain holder pairing an integer Id with a Tagsname string.
 */
package com.example.model.imageVo;

public class ImageTagsVo {
	public  int Id;
	public  String Tagsname;
}
