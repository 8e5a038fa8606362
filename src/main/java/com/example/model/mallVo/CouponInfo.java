/*
 * Plain holder for a coupon's brand, days, description, counts, money, name and type.
 */
package com.example.model.mallVo;

public class CouponInfo {
	public  int Brandid;
	public  int Days;
	public  String Description;
	public  int Id;
	public  int Leftcount;
	public  int Money;
	public  String Name;
	public  int Type;
}
