/*
 * Pairs a first-level and a second-level string with a city id.
 */
package com.elrotor.dongyuan.model;

import com.elrotor.dongyuan.dataclass.DataClass;

/*
 * 小区选择实体类
 */
public class SaleSelectInfo extends DataClass {
	public String firstStr;
	public String secStr;//二级字串
	
	public String cityId;
	
	public SaleSelectInfo() {
	}
	/**
	 * Sets only the two strings, leaving cityId null.
	 */
	public SaleSelectInfo(String firs, String sec) {
		this.firstStr = firs;
		this.secStr = sec;
	}
}
