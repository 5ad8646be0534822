/*
 * Serializable article or post with content, author fields, ordering and time strings. Its
 * first-level comments are nested as CommentEntity items in acdList.
 */
package com.elrotor.dongyuan.model;

import java.io.Serializable;
import java.util.List;

public class DynamicEntity implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public String id;
	public String serialNumber;
	public String title;
	public String memberId;
	public String memberImgUrl;
	public String nickName;
	public String articleId;
	public String content;
	public int upCount;
	public String img;
	public int type;
	public String lTypeId;
	public String conPid;
	public int sort;
	public String startime;
	public String endtime;
	public String createtime;
	
	public List<CommentEntity> acdList;
}
