/*
 * One household member: type as an int, member id, bind date string, name, id, phone, birthday and
 * head image URL.
 */
package com.elrotor.dongyuan.model;

import com.elrotor.dongyuan.dataclass.DataClass;

public class MemberInfo extends DataClass {
	public int type;//1业主，2家属
	public String memberId;//业主会员输入1
	public String bindTime;//格式 yyyy-mm-dd
	public String name;
	public String id;
	public String phone;
	public String birthday;
	public String headUrl;
}
