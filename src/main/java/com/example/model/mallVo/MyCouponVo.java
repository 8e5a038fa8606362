/*
 * Coupon owned by a user, nesting the full CouponInfo with its id fields and Time.
 */
package com.example.model.mallVo;

public class MyCouponVo {
	public  CouponInfo CouponInfo;
	public  int Couponid;
	public  int Id;
	public  String Time;
}
