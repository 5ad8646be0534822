/*
 * Assessment of a handled task: three yes-or-no answers as text, each defaulting to 是, plus a
 * self-assessment text and an int rating.
 */
package com.elrotor.dongyuan.model;

import com.elrotor.dongyuan.dataclass.DataClass;

public class TaskAccessInfo extends DataClass {
	public String istimely = "是";//处理是否及时
	public String issolve = "是";//处理是否解决
	public String isshow = "是";//服务态度是否提升
	public String content;//自评
	public int appraise;//评价

	/**
	 * Prints all five fields on one line for logging.
	 */
	@Override
	public String toString() {
		return "TaskAssessInfo [istimely=" + istimely + ", issolve=" + issolve
				+ ", isshow=" + isshow + ", content=" + content + ", appraise="
				+ appraise + "]";
	}
}
