/*
 * Holds one parking fee's id and its amount, kept as a string.
 */
package com.elrotor.dongyuan.model;

import com.elrotor.dongyuan.dataclass.DataClass;

public class CarportPayFee extends DataClass {
	public String feesId;//费用id，相当于契约id，每一笔费用都有
	public String feeAmount;//费用金额0.01
}
