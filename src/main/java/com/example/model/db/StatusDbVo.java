/*
 * Row type that the xUtils database layer maps to table status_info, with id as its key column.
 */
package com.example.model.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name="status_info")
public class StatusDbVo {
	
	@Column(name="id",isId=true)
	public  int id;
	
	@Column(name="type")
	public  int type;
	
	@Column(name="no")
	public  int no;
	
	
	@Column(name="uid")
	public  String uid;
}
