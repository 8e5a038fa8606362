/*
 * Serializable image record whose server-style fields sit next to four extra fields for per-item
 * state. The two flags start as false.
 */
package com.example.model.imageVo;

import java.io.Serializable;

public class ImgInfoVo implements Serializable{
	public  int Collectcount;
	public  int Content;
	public  int Goodcount;
	public  int Id;
	public  String Image;
	public  int Listid;
	public  int Type;
	public  int Uid;
	public  int View;

	public boolean praiseFlag=false;
	public int praiseId;
	public boolean collectFlag=false;
	/**
	 * This lower-case id is a separate field from Id above.
	 */
	public int id;
}
