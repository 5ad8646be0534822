/*
 * One month's property charges: fee and arrears totals as doubles, the month string, a selection
 * flag and the FeeDetailInfo lines.
 */
package com.elrotor.dongyuan.model;

import com.elrotor.dongyuan.dataclass.DataClass;

import java.util.List;

public class PropertyInfo extends DataClass{
	public double feeAll;//费用合计
	public double oweAll;//欠费合计
	public String feeDate;//费用年月
	public boolean isSelected = false;
	
	public List<FeeDetailInfo> feeList;//费用信息列表
}
