package com.elrotor.dongyuan.model;

import com.elrotor.dongyuan.dataclass.DataClass;

/**
 * Door key record; only deviceType, lockType and customType are ints, the other codes are text.
 */
public class LlingPassInfo extends DataClass {

	public String memberId;//用户ID
	public String mac;//客户端mac智能地址1-65535
	public String lockInterval;//开锁延时参数：0-不延时；1-延时2秒；2-延时4秒；3-延时6秒；
	public String ownerName;//业主：业主姓名.
	public String ownerTelephone;//业主电话
	public String ownerId;//业主id
	public String roomId;//房间id
	public String encryptStr;//门禁address
	public String regcode;//单门设备注册码
	public String residentiaId;//小区id
	public String residentialName;//小区名称
	public String deviceCode;//设备编码
	public int deviceType;//设备类型，1-领领智安SDK单门设备，2-单门设备，3-领领智安SDK别墅设备
	public String deviceId;//设备ID
	public String deviceName;//设备名称
	public int lockType;//锁类型：1-旋转锁，2-磁吸锁
	public String projectCode;//项目编码:对应小区
	public String name;//钥匙名称
	public int customType;//钥匙种类，1-频率公开钥匙，2-频率自定义钥匙
}
