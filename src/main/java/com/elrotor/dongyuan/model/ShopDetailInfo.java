package com.elrotor.dongyuan.model;

import com.elrotor.dongyuan.dataclass.DataClass;

public class ShopDetailInfo extends DataClass {
	public String id;//商铺id
	public String name;//商铺名称
	public String image;//商铺图片
	public String type;//商铺类型
	public String address;//商铺地址
	public String detail;//商铺描述
	/**
	 * Defaults to empty text, so it is not null unless set to null.
	 */
	public String time = "";
}
