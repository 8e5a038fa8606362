/*
 * Plain holder of two strings, orderUid and orderUrl.
 */
package com.example.model.mallVo;

public class PayArgsVo {
	public String orderUid;
	public String orderUrl;
}
