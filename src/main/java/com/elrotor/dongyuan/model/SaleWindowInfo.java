/*
 * Holds a minimum value, a maximum value and a unit, all as strings.
 */
package com.elrotor.dongyuan.model;

import com.elrotor.dongyuan.dataclass.DataClass;

/**
 * 售房窗口实体类
 */
public class SaleWindowInfo extends DataClass{
	public String minValue;
	public String maxValue;
	public String unit;

	/**
	 * Leaves all three fields null; the three-argument form sets them in the order min, max, unit.
	 */
	public SaleWindowInfo() {
	}
	public SaleWindowInfo(String minValue, String maxValue, String unit) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.unit = unit;
	}
}
