/*
 * Serializable shipping address row that xUtils maps to table address_info. Each public field is
 * bound to a named column.
 */
package com.example.model.mallVo;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name="address_info")
public class AddressVo implements Serializable {
	/**
	 * The key column is index, not Id, so two rows may share the same Id value.
	 */
	@Column(name="index",isId=true)
	public  int index;
	@Column(name="id")
	public  int Id;

	@Column(name="address")
	public  String Address;

	@Column(name="isdefault")
	public  int Isdefault;

	@Column(name="name")
	public  String Name;

	@Column(name="phone")
	public  String Phone;

	@Column(name="uid")
	public  String Uid;
	
	@Column(name="isselect")
	public  int IsSelect;
	
}
