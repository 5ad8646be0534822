/*
 * Serializable first-level comment on an article, holding author, text, state, score, a long
 * posttime and counts.
 */
package com.elrotor.dongyuan.model;

import java.io.Serializable;
import java.util.List;

public class CommentEntity implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public String articleid;
	public String id;
	public String memberId;
	public String memberImgUrl;
	public String nickName;
	public String commentcontent;
	public String state;
	public int replyorcomment;
	public String becommentuserid;
	public String replyid; // 这个是 文章ID,, 文章为空
	public String title;
	public int score;
	
	public long posttime;
	public int replycount;
	public int upCount;
	
	/**
	 * Second-level replies are nested here as ReplyEntity items, so the comment and its replies
	 * travel together.
	 */
	public List<ReplyEntity> reAcdList;//回复列表
}
