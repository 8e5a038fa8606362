/*
 * Serializable product row that xUtils maps to table product_info through its @Column fields. It
 * also carries two lists of related OtherInfoVo items that are not bound to any column.
 */
package com.example.model.mallVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name="product_info")
public class ProductInfoVo implements Serializable {
	/**
	 * index is the key column; Id is an ordinary column and may repeat.
	 */
	@Column(name="index",isId=true)
	public  int index;
	@Column(name="active")
	public  int Active;
	
	@Column(name="canalid")
	public  String Canalid;
	
	@Column(name="decript")
	public  String Decript;
	
	@Column(name="id")
	public  int Id;
	
	@Column(name="image")
	public  String Image;
	
	@Column(name="maintitle")
	public  String Maintitle;
	
	@Column(name="name")
	public  String Name;
	
	@Column(name="normalMoney")
	public  int NormalMoney;
	
	@Column(name="remark")
	public  String Remark;
	
	@Column(name="saleMoney")
	public  int SaleMoney;
	
	@Column(name="sortid")
	public  int Sortid;

	@Column(name="subtitle")
	public  String Subtitle;
	
	@Column(name="tags")
	public  int Tags;
	
	@Column(name="typeid")
	public  int Typeid;

	/**
	 * Stock, Total and BuyTimes are Strings here, unlike the int fields of the same names in the
	 * other product classes.
	 */
	@Column(name="stock")
	public String Stock;
	
	@Column(name="total")
	public String Total;
	
	@Column(name="level")
	public int Level;
	
	@Column(name="buyTimes")
	public String BuyTimes;
	
	@Column(name="url")
	public String Url;
	
	@Column(name="hours")
 	public int Hours;
	
	@Column(name="realUrl")
	public String RealUrl;
	
	public List<OtherInfoVo> paintInfos=new ArrayList<OtherInfoVo>();
	
	public List<OtherInfoVo> bookInfos=new ArrayList<OtherInfoVo>();
	
}
