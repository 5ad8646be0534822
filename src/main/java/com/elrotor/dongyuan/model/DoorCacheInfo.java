/*
 * Holds one cached door-opening record: member id, device name, residential area id and name,
 * owner name, a creation time string and an int id.
 */
package com.elrotor.dongyuan.model;

import com.elrotor.dongyuan.dataclass.DataClass;

/**
 * 开门记录缓存类
 */
public class DoorCacheInfo extends DataClass{
	public String memberId;//用户ID
	public String deviceName;//设备名称
	public String residentiaId;//小区id
	public String residentialName;//小区名称
	public String ownerName;//业主姓名
	public String createTime;//创建日期
	
	public int id;

	/**
	 * Prints every field in one line for logging; string concatenation renders null fields as the
	 * text null.
	 */
	@Override
	public String toString() {
		return "DoorCacheInfo [memberId=" + memberId + ", deviceName="
				+ deviceName + ", residentiaId=" + residentiaId
				+ ", residentialName=" + residentialName + ", ownerName="
				+ ownerName + ", createTime=" + createTime + ", id=" + id + "]";
	}
}
