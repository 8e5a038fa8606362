/*
 * Purchase record that can nest up to four ProductInfoVo objects: EBookInfo, BookInfo, ClassInfo
 * and PaintInfo. It also has one more, productInfoVo, beside the buyer's address, phone, count,
 * status and time.
 */
package com.example.model.mallVo;

public class ProductRecordVo {
	public  int Id;
	public  String Address;
	public  int Classid;
	public  ProductInfoVo EBookInfo;
	public  int Ebookid;
	public  ProductInfoVo BookInfo;
	public  ProductInfoVo ClassInfo;
	public  String Info;
	public  String Name;
	public  ProductInfoVo PaintInfo;
	public  String Phone;
	public  int Productcount;
	public  int Productid;


	public ProductInfoVo productInfoVo;

	public  String Remark;
	public  int Status;
	public int Time;
	public  String Uid;

}
