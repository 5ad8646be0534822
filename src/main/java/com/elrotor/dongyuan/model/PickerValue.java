/*
 * Holds the rows for a picker's first column as name and value pairs.
 */
package com.elrotor.dongyuan.model;

import java.util.List;

/**
 * 选择框各列的数据，list1 为第一列
 */
public class PickerValue {
	public List<NameValue> list1;

	public PickerValue(List<NameValue> list1) {
		this.list1 = list1;
	}
}
