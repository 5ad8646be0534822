package com.cynonex.weiju.info;

import java.util.List;

/**
 * A page of waves from wave/list, combining the item list with the inherited paging fields.
 */
public class WaveInfoList extends InfoList {

	private static final long serialVersionUID = 1L;
	private List<WaveInfo> list;
	public List<WaveInfo> getList() {
		return list;
	}
	public void setList(List<WaveInfo> list) {
		this.list = list;
	}
	
}
