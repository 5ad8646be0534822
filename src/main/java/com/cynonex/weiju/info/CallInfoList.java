/*
 * Response holder that adds a list of CallInfo entries, read through getList.
 */
package com.cynonex.weiju.info;

import java.util.List;

public class CallInfoList extends InfoList {

	private static final long serialVersionUID = 1L;
	private List<CallInfo> list;

	public List<CallInfo> getList() {
		return list;
	}

}
