package com.elrotor.dongyuan.model;

import com.elrotor.dongyuan.dataclass.DataClass;

/**
 * 用户登录信息
 */
public class LoginInfo extends DataClass {
	/**
	 * sex is the text "0" or "1", not an int.
	 */
	public String userId;//用户id
	public String phoneNum;//手机号
	public String nick;//昵称
	public String headUrl;//头像地址
	public String sex;//0-女，1-男
	public String realName;//真实姓名
	public String birthday;//生日
}
