package com.elrotor.dongyuan.model;

import com.elrotor.dongyuan.dataclass.DataClass;

/*
id	int	√	─	─	通知ID	
userId	string	√	─	─	会员Id	
fromUserId	string	√	─	─	发送人会员Id ios写死 1,ios写死0	
msgType	int	√	─	─	通知消息类型	
msgTpl	int	√	─	─	消息模板ID,一次可发送多条相同的消息，然后跳转的时候判断	
msgUrl	string	√	─	─	跳转地址url	
context	string	√	─	─	内容	
planTime	string	√	─	─	计划发送时间	格式 yyyy-mm-dd HH:mm:ss 例：2015-07-11 12:11:11
sendTime	string	√	─	─	实际发送时间	格式 yyyy-mm-dd HH:mm:ss 例：2015-07-11 10:11:11
appCode	string	√	─	─	应用类型编码	
appNumber	string	√	─	─	应用编码	
appType	int	√	─	─	阅读状态	0-正常，1-已读
pushToken	string	√	─	─	推送token	
msgStatus	string	√	─	─	消息处理状态	0-未处理，1-正在处理，2-处理失败，3-处理成功
createTime	string
 */
public class MessageInfo extends DataClass{
	/**
	 * id is an int; the other ids are text.
	 */
	public int id;
	public String userId;//消息接收者
	public String fromUserId;//消息发布者
	public String context;//内容
	public String msgUrl;//http跳转url
	public int msgType;//消息类型,1、系统通知，2、业主协助通知，3、上门通知，4、临时停车，5、网上支付提醒，6、开门记录
	public int msgTpl;//消息模板,一次可发送多条，跳转需判断，小区编码
	public String pushToken;//推送token，ios必填
	public String planTime;//计划发送时间yyyy-mm-dd HH:mm:ss
	public String sendTime;//实际发送时间yyyy-mm-dd HH:mm:ss
	public String appCode;//应用类型编码
	public String appNumber;//消息应用编码，阅读用
	/**
	 * Read state held as text, "0" or "1".
	 */
	public String appType;//0、正常，1、已读
	public String msgStatus;//消息处理状态，0-未处理，1-正在处理，2-处理失败，3-处理成功
	public String createTime;
}
