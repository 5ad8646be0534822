/*
 * One fee line: name, id and month, plus amounts for fee, arrears and late charge as doubles. A
 * selection flag defaults to false.
 */
package com.elrotor.dongyuan.model;

import com.elrotor.dongyuan.dataclass.DataClass;

public class FeeDetailInfo extends DataClass{
	public String feeName;//费用名称
	public String feeId;//费用id
	public String feeTime;//费用年月
	public double fee;//费用金额
	public double feeOwe;//费用欠费
	public double feeDelay;//费用滞纳金
	public boolean isSelected = false;
}
