/*
 * Serializable product summary that adds a local productNumber to the product fields.
 */
package com.example.model.mallVo;

import java.io.Serializable;

public class OtherInfoVo implements Serializable {
	public  int Active;
	public  int Brandid;
	public  int BuyTimes;
	public  String Decript;
	public  int Id;
	public  String Image;
	public  String Maintitle;
	public  String Name;
	public  int NormalMoney;
	public  int SaleMoney;
	public  int Sortid;
	public  int Stock;
	public  String Subtitle;
	public  int Tags;
	public  int Total;
	public  String Url;
	
	/**
	 * Starts at 0 for each new object and is set only by code outside this class.
	 */
	public int productNumber=0;
}
