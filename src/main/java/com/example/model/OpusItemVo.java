/*
 * Pairs a URL with a boolean marking whether it is selected.
 */
package com.example.model;

public class OpusItemVo {
	
	public String url;
	public boolean selected;
	
}
