/*
 * Gson model whose data key is a JSON array of rooms, each with id, name, customer name and phone
 * number as strings.
 */
package com.elrotor.dongyuan.dataclass;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RoomInfoDataClass extends DataClass {
	private static final long serialVersionUID = 1L;

	/** 房间列表 */
	@SerializedName("data")
	public ArrayList<RoomInfo> list;

	public static class RoomInfo {
		public String custName;
		public String phoneNum;
		public String roomId;
		public String roomName;
	}
}
