/*
 * Gson model whose data key is a JSON array of entries, each holding one createYm string.
 */
package com.elrotor.dongyuan.dataclass;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class YuanbaoYmDataClass extends DataClass {
	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	public ArrayList<YuanbaoYmItem> list;

	public static class YuanbaoYmItem {
		/** 年月 */
		public String createYm;
	}
}
