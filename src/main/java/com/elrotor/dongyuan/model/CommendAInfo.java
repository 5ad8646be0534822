/*
 * Serializable article entry with its content, type, counters and state. The users who liked it
 * are kept as CommendAFInfo items in afList.
 */
package com.elrotor.dongyuan.model;

import java.io.Serializable;
import java.util.List;

/**
 * 点赞用户信息类
 */
public class CommendAInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String id;
	public String serialNumber;
	public String title;
	public String memberId;
	public String memberImgUrl;
	public String nickName;
	public String content;
	public int upCount;
	public String img;
	public int type;//文章类别1、资讯，2、生活圈文章
	public String createtime;
	public int praiseNum;//点赞数量
	public int readNum;//阅读量
	public int state;
	public List<CommendAFInfo> afList;
}
