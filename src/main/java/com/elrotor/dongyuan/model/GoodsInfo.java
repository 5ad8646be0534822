/*
 * Public fields for one goods listing: id, name, marker price as a string, creation time, business
 * scope, phone, remark and image URL.
 */
package com.elrotor.dongyuan.model;

import com.elrotor.dongyuan.dataclass.DataClass;

/**
 * 商品信息类
 */
public class GoodsInfo extends DataClass{
	public String id;
	public String goodsName;
	public String markerPrice;
	public String createTime;
	public String businessScope;
	public String phone;
	public String remark;
	
	public String imageUrl;
	
	/**
	 * Builds a single-line debug string; null fields print as null.
	 */
	@Override
	public String toString() {
		return "GoodsInfo [id=" + id + ", goodsName=" + goodsName
				+ ", markerPrice=" + markerPrice + ", salePrice=" + createTime
				+ ", saleNum=" + phone + ", goodsType="
				+ remark + ", imageUrl=" + imageUrl + "]";
	}
}
