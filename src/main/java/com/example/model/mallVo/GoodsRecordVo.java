/*
 * Plain holder for one goods purchase record. It joins order and payment fields with the goods'
 * counts, prices, name and picture.
 */
package com.example.model.mallVo;

public class GoodsRecordVo {
	public int id;
	public int uid;
	public int orderId;
	public int productid;
	public int payType;
	public int typeId;
	public int pcount;
	public String payTime;
	
	public int stock;
	public int total;
	public int normalYuanBao;
	public int normalJiFen;
	public int yuanBao;
	public int jiFen;
	public String goodsName;
	public String picurl;
	public String decript;
	public String title;

	
	public int orderStatus;
	
	public int isFlag;
	
	
	
}
