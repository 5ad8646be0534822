/*
 * Record of one payment order: transaction and order ids, member, room and owner ids, pay type,
 * times and a status code. Amounts are mostly kept as strings, while totalAmount is an int.
 */
package com.elrotor.dongyuan.model;

import com.elrotor.dongyuan.dataclass.DataClass;

public class FeeRecordInfo extends DataClass{
	public String transCode;
	public String memberId;
	public String createTime;
	public String offsetAmount;
	public String costName;
	public int payTypeId;
	public String estatePayFeeId;
	public String orderFee;//订单金额
	public String feeInfos;
	public String offsetPreDate;
	public int status;//1支付中，2支付成功，3开票中，4开票成功
	public String fee;//实付金额
	public String roomId;
	public String ownerId;
	public int totalAmount;
	public String payOrderId;
	public String orderTime;
}
