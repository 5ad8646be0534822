/*
 * Serializable item for community home content. Banner and home-page flags are held as ints,
 * ordering is given by sort, start and end times are kept as strings, and an upCount is included.
 */
package com.elrotor.dongyuan.model;

import java.io.Serializable;

public class CommunityHomeInfo implements Serializable{

	private static final long serialVersionUID = 1L;

	public String id;
	
	public String serialNumber;
	
	public String title;
	
	public int type;
	
	public int isBanner;
	
	public int isHomePage;
	
	public String memberId;
	
	public String memberImgUrl;
	
	public String nickName;
	
	public String img;
	
	public String content;
	
	public String lTypeId;
	
	public String conPid;
	
	public int sort;
	
	public String startime;
	
	public String endtime;
	
	public String createtime;
	
	public int upCount;
}
