/*
 * Gson model of payment records: data gives ym, income and expense amounts, a count, and the
 * entries under the recordList key, each with a name, a time and an amount as strings.
 */
package com.elrotor.dongyuan.dataclass;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PayFeeDataClass extends DataClass {
	private static final long serialVersionUID = 1L;

	public PayFeeData data;

	public static class PayFeeData {
		public String ym;
		/** 收入金额 */
		public String income;
		/** 支出金额 */
		public String expense;
		public int total;

		@SerializedName("recordList")
		public ArrayList<PayFeeInfo> list;

		public static class PayFeeInfo {
			public String costName;
			public String createTime;
			public String feeAmount;
		}
	}
}
