/*
 * Public fields for a car's plate sign, its customer name and its binding status.
 */
package com.elrotor.dongyuan.model;

import com.elrotor.dongyuan.dataclass.DataClass;

public class CarManageInfo extends DataClass {
	public String carSign;
	public String custName;
	public String status;//1-绑定中，2-解绑中
}
