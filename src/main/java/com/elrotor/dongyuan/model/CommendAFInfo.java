/*
 * Serializable record of one like under a first-level comment: who liked it, the article id, a
 * like flag in dotypes and a long posttime.
 */
package com.elrotor.dongyuan.model;

import java.io.Serializable;

/**
 * 一级评论下 点赞信息类
 */
public class CommendAFInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String id;
	public String articleId;
	public String idbedouserid;
	public String memberId;
	public String memberImgUrl;
	public String nickName;
	public int types;
	public int dotypes;//点赞状态, 1即赞过 0无赞
	public long posttime;
	public String userid;
}
