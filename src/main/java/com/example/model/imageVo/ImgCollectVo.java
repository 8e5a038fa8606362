/*
 * Collection entry that nests an ImgInfoVo alongside its own Id, Content, Type and Uid.
 */
package com.example.model.imageVo;

public class ImgCollectVo {
	public  ImgInfoVo ImgInfo;
	public  int Id;
	public  int Content;
	public  int Type;
	public  String Uid;
}
