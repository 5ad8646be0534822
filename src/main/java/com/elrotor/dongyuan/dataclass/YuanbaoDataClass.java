/*
 * Gson model of a points history: data carries sumYb, saveNum, a count, and the entries read from
 * the recordList key, each with an amount, a type, text and a creation time as strings.
 */
package com.elrotor.dongyuan.dataclass;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class YuanbaoDataClass extends DataClass {
	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	public YuanbaoInfo data;

	public static class YuanbaoInfo {
		/** 元宝总积分 */
		public String sumYb;
		/** 节省金额 */
		public String saveNum;
		public int total;

		@SerializedName("recordList")
		public ArrayList<YuanbaoItem> list;
	}

	public static class YuanbaoItem {
		/** 元宝数（正为赠送，负为使用） */
		public String ybNum;
		/** 1-赠送，2-使用 */
		public String type;
		public String context;
		public String createTime;
	}
}
