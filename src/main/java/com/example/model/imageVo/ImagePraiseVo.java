/*
 * Plain holder with public fields Id, Imgid and Uid, set and read directly.
 */
package com.example.model.imageVo;

public class ImagePraiseVo {
	public  int Id;
	public  int Imgid;
	public  String Uid;
}
