/*
 * Holds a study record together with its list of catalog entries.
 */
package com.example.model.study;

import java.util.List;

//目录根类
public class CatalogRootVo {
	public RecordVo recordVo;
	public List<CatalogVo> catalogVoList;
}
