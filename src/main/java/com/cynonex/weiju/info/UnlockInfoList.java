package com.cynonex.weiju.info;

import java.util.List;

/**
 * A page of unlock records from unlocked/list, combining the item list with the inherited paging
 * fields.
 */
public class UnlockInfoList extends InfoList {

	private static final long serialVersionUID = 1L;
	private List<UnlockInfo> list;

	public List<UnlockInfo> getList() {
		return list;
	}

	public void setList(List<UnlockInfo> list) {
		this.list = list;
	}
	
}
