package com.elrotor.dongyuan.model;

import com.elrotor.dongyuan.dataclass.DataClass;

/*
 * id	string	x	─	─	商铺信息id	
createTime	string			─	系统时间	
content	string		─	─	内容	
imageUrl	string		√	─	图片存储路径	
shopId	string
 */
public class ShopTitleInfo extends DataClass {

	public String id;

	public String imageUrl;

	public String content;
	
	public String createTime;

	/**
	 * Leaves out id and createTime.
	 */
	@Override
	public String toString() {
		return "ShopTitleInfo [imageUrl=" + imageUrl + ", content=" + content
				+ "]";
	}

}
