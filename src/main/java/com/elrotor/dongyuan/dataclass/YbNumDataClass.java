/*
 * Gson model of a points summary under data, with ybNum, saveNum and payNum all held as strings.
 */
package com.elrotor.dongyuan.dataclass;

import com.google.gson.annotations.SerializedName;

public class YbNumDataClass extends DataClass {
	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	public YbNumInfo data;

	public static class YbNumInfo {
		/** 元宝总积分 */
		public String ybNum;
		/** 节省金额 */
		public String saveNum;
		/** 缴纳物业费金额 */
		public String payNum;
	}
}
