/*
 * One choice item: the text shown and the key it stands for.
 */
package com.elrotor.dongyuan.model;

/**
 * 选择项：name 为显示的文字，value 为对应的键值
 */
public class NameValue {
	public String name;
	public String value;

	public NameValue(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
