package com.elrotor.dongyuan.model;

import com.elrotor.dongyuan.dataclass.DataClass;

/**
 * Counts are ints, ids are text.
 */
public class NewsInfo extends DataClass {//资讯自定义模式
	public String publishId;// 发布ID
	public String title;//标题
	public int type;// 文章类别0、社区消息，1、资讯，2、生活圈
	public String img;// 发布图片
	public String content;//文章内容
	public int readNum;// 阅读量
	public int praiseNum = 0;// 点赞数量
	public String introduction;
	public String createTime;
	public String shareUrl;
}
