/*
 * One plate recognition record: plate, recognition type code, operation time and captured image
 * URL.
 */
package com.elrotor.dongyuan.model;

import com.elrotor.dongyuan.dataclass.DataClass;

public class ParkingRecordInfo extends DataClass {
	public String plate;//车牌信息
	public String type;//识别方式，1-一体机识别，2-出口识别
	public String recordTime;//操作时间
	public String imageUrl;//识别图
}
