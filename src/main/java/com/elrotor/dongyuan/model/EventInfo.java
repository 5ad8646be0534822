/*
 * Describes one reported event: name, time, description, state text, assignee, house and codes, an
 * image path string and a numeric stateCode. The steps taken on the event are kept as a list of
 * TaskInfo items.
 */
package com.elrotor.dongyuan.model;

import com.elrotor.dongyuan.dataclass.DataClass;

import java.util.List;

public class EventInfo extends DataClass {
	public String eventName;//事件名称
	public String eventTime;//事件时间
	public String eventDescribe;//事件描述
	public String state;//状态
	public String disposeName;//被分配人
	public String houseInfo;//所属房屋
	public String image;//图片路径，用；隔开
	public String houseCode;//房屋code
	public String receptionCode;//事件code
	
	public int stateCode;//状态0待处理 1处理中 2已完成
	public List<TaskInfo> taskList;

	/**
	 * Builds a one-line logging string; receptionCode and taskList are not printed, so nested
	 * tasks never appear here.
	 */
	@Override
	public String toString() {
		return "EventInfo [eventName=" + eventName + ",  eventTime="
				+ eventTime + ", image=" + image + ", eventDescribe="
				+ eventDescribe + ", state=" + state + ", stateCode="
				+ stateCode + ", disposeName=" + disposeName + ", houseInfo="
				+ houseInfo + ", houseCode=" + houseCode + "]";
	}
}
