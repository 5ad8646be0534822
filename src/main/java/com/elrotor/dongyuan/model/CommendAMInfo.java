/*
 * Serializable entry in the current user's comment list: comment text, target article, reply ids,
 * score, state, a long posttime and an upCount.
 */
package com.elrotor.dongyuan.model;

import java.io.Serializable;

/**
 * 我的评论列表信息类
 */
public class CommendAMInfo implements Serializable{
	/**
	 * Declared explicitly, so Java serialization does not derive one from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	
	public String id;
	public String articleid;
	public int replyorcomment;
	public String becommentuserid;
	public String replyid;
	public String memberId;
	public String memberImgUrl;
	public String nickName;
	public String commentcontent;
	public String title;
	public int score;
	public String state;
	public long posttime;
	public int upCount;	
}
