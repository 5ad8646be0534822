/*
 * One like record: record id, liking user id, room id, like time string and content.
 */
package com.elrotor.dongyuan.model;

import com.elrotor.dongyuan.dataclass.DataClass;

public class PraiseInfo extends DataClass {
	public String id;//点赞信息表id
	public String userid;//点赞用户 Id
	public String roomid;//房屋id
	public String commendTime;// 2015-03-07 16:30:50
	public String content;//内容
}
