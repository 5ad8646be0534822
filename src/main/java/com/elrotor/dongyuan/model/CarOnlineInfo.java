package com.elrotor.dongyuan.model;

import com.elrotor.dongyuan.dataclass.DataClass;

public class CarOnlineInfo extends DataClass {
	private static final long serialVersionUID = 1L;
	
	public String id;//车位Id
	public String parkId;//停车场ID
	public String parkName;//停车场名称
	public String parkingCarSign;//车位编号
	public String currentPlate;//当前停车位置
	public String validStartTime;//有效开始时间
	public String validEndTime;//有效结束时间
	public String roomId;
	public String commName;//小区
	/**
	 * Status codes are text values, compared as strings.
	 */
	public String spaceStauts;//车位状态:'AVA' '空闲',   'COC''车位锁定', 'UTZ''长租',
	/**
	 * Client-side selection flag; every new instance starts unchecked.
	 */
	public boolean isChecked = false;//未勾选，true被勾选
}
