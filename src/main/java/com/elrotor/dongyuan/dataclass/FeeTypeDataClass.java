/*
 * Gson model whose data key is a JSON array of fee types, each a code paired with its display
 * text.
 */
package com.elrotor.dongyuan.dataclass;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FeeTypeDataClass extends DataClass {
	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	public ArrayList<FeeTypeInfo> list;

	public static class FeeTypeInfo {
		public String feeType;
		public String feeTypeStr;
	}

}
