/*
 * Six string fields grouped together: appid, noncestr, partnerid, prepayid, sign and timestamp.
 */
package com.example.model.mallVo;

public class OrderInfoVo {
	public  String appid;
	public  String noncestr;
	public  String partnerid;
	public  String prepayid;
	public  String sign;
	public  String timestamp;
}
