/*
 * Gson response model for submitting a room number, adding to respCode and respMsg a data object
 * with the request id, the resubmit flag and the approval state.
 */
package com.elrotor.dongyuan.dataclass;

import com.google.gson.annotations.SerializedName;

/** 将房号提交到物业 */
public class AddRoomDataClass extends DataClass {
	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	public AddRoomInfo data;

	public static class AddRoomInfo {
		/** 再次提交申请 0-否 ，1-是 */
		public String isNext;
		/** 装修申请ID */
		public String renId;

		/** 0-待审批 ，1-审批中，2-通过，3-未通过 */
		@SerializedName("state")
		public String status;
	}
}
