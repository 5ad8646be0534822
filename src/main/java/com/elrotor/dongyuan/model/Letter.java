package com.elrotor.dongyuan.model;

import java.io.Serializable;

/**
 * 我的信箱信息
 */
public class Letter implements Serializable {
	private static final long serialVersionUID = 1L;

	/*
	id	string	x	─	─	id	
	feedBackId	string	√	─	─	反馈内容ID	
	fromUser	string	√	─	─	问题的发布人	
	toUser	string	√	─	─	问题的回复人	
	comment	string	√	─	─	评论	
	createTime	Date	√	─	─	评论创建时间	
	auditTime	Date	√	─	─	回复时间	
	type	int	√	─	─	1:我的信箱(我发布的)	2：系统通知(业主发布的)
	*/
	public String id;
	/**
	 * Parsed as an int.
	 */
	public int feedBackId;
	public String fromUser;
	public String toUser;
	public String comment;
	public String createTime;
	public String auditTime;
	/**
	 * 1 means my mailbox (sent by me), 2 means system notice.
	 */
	public int type;
}
