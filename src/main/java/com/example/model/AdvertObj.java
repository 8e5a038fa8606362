/*
 * Holds advert lists keyed by integer; the map starts empty and the constructor's init adds
 * nothing.
 */
package com.example.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvertObj {

	public Map<Integer, List<AdvertVo>> advertMap = new HashMap<Integer, List<AdvertVo>>();

	public AdvertObj() {
		initMWKeyList();
	}

	private void initMWKeyList() {
		
	}

}
