/*
 * Serializable summary of a latest comment: id, article id, commenter avatar, nickname and
 * creation time string.
 */
package com.elrotor.dongyuan.model;

import java.io.Serializable;

/**
 * 最新评论类
 */
public class NewCommendInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String id;
	public String articleid;
	public String memberImgUrl;
	public String nickName;
	public String createtime;
}
