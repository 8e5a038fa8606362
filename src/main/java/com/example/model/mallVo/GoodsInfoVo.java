/*
 * Plain holder for one goods item: ids, flag, name, two prices, sale window strings, description,
 * image, URL and counts.
 */
package com.example.model.mallVo;

public class GoodsInfoVo {
	public  int id;
	
	public  int sortId;

	public  int typeId;

	public  int isFlag;
	
	
	public  String name;
	
	public  int normalMoney;
	
	public  int saleMoney;
	
	public  String saleStartTime; 
	
	public  String saleEndTime;
	
	public  String decript;  
	
	public  String image;  

	public  String url;  
	
	public int stock;
	
	public int total;
	
}
