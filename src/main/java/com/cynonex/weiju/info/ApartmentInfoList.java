/*
 * A page of apartments from apartment/list, adding the item list to the inherited InfoList paging
 * fields.
 */
package com.cynonex.weiju.info;

import java.util.List;

public class ApartmentInfoList extends InfoList {

	private static final long serialVersionUID = 1L;

	/**
	 * Null when the reply has no list array.
	 */
	private List<ApartmentInfo> list;

	public List<ApartmentInfo> getList() {
		return list;
	}

	public void setList(List<ApartmentInfo> list) {
		this.list = list;
	}
	
}
