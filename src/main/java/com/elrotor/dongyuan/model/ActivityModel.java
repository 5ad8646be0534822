/*
 * Serializable holder for one activity's details: its text, author fields, counters, time strings
 * and an attached list of DynamicEntity articles. All fields are public and are read or written
 * directly.
 */
package com.elrotor.dongyuan.model;

import java.io.Serializable;
import java.util.List;

/**
 * 活动详情类
 */
public class ActivityModel implements Serializable
{
	/**
	 * Declared explicitly, so Java serialization does not derive one from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	
	public String id;
	public String serialNumber;
	public String title;
	public String memberId;
	public String memberImgUrl;
	public String nickName;
	public String content;
	public String img;
	public int type;
	public int sort;
	public String startime;
	public String endtime;
	public String createtime;
	public int praiseNum;
	public int readNum;
	public int state;
	
	public List<DynamicEntity> articleDtoList;
}
