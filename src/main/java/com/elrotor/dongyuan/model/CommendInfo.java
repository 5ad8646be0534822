/*
 * Groups one member's identity with two lists: liked-article entries in aList and comment entries
 * in amList.
 */
package com.elrotor.dongyuan.model;

import java.io.Serializable;
import java.util.List;

public class CommendInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String memberId;
	
	public String memberImgUrl;
	
	public String nickName;
	
	public List<CommendAInfo> aList;
	
	public List<CommendAMInfo> amList;
}
