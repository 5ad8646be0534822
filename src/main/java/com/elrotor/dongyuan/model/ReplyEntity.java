/*
 * Serializable second-level reply with author, text, state, score, reply and like counts and a
 * long posttime. It also holds the ids of the article, the replied user and the replied comment.
 */
package com.elrotor.dongyuan.model;

import java.io.Serializable;

/**
 * 回复 二级评论列表实体类
 */
public class ReplyEntity implements Serializable{//二级评论
	private static final long serialVersionUID = 1L;
	
	public String id;
	public String articleid;
	public int replyorcomment;
	public String becommentuserid;
	public String replyid;
	public String memberid;
	public String memberImgUrl;
	public String nickName;
	public long posttime;
	public int score;
	public String state;
	public String title;
	public String commentcontent;
	public int replycount;
	public int upCount;
}
