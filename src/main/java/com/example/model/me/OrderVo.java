/*
 * Plain holder for one order row: image, name, money text and an int time.
 */
package com.example.model.me;

public class OrderVo {

	public String image;
	public String name;
	public String money;
	public int time;
	
	
}
