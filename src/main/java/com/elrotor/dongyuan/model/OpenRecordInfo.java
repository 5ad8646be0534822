/*
 * Gson target for a page of door-opening records. The JSON array named list maps to recordList,
 * and total holds the count. Each OpenRecordItem carries visitor, owner, community, time, opening
 * method and purpose as strings.
 */
package com.elrotor.dongyuan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OpenRecordInfo {
	
	@Expose
    @SerializedName("list")
	public List<OpenRecordItem> recordList ;
	public static class OpenRecordItem {
		public String id ;
		public String visitorName ;//访客姓名
		public String visitorTelephone ;//访客电话
		public String ownerId ;//业主ID
		public String commName ;//小区名称
		public String createTime ;//开门时间
		public String type ;//开门方式，
		/*
		开门方式：1=领领智安手机开门，2=微信二维码，3=领领智安访客码开门业，4=口开门，5=界面开门，
		6=房能刷卡开门，7=领领智安二维码开门，8=按钮开门，9=密码开门，10=指纹开门，11=人脸识别开门，
		12=龙族车牌识别，13=领领智安车牌开车，14=唯慧车牌识别，15=老五进出车辆开门，16=飞瑞虎车牌识别开门
		*/
		public String visitorPurpose ;//访客目的：0=拜访，1=快递，2=送餐上门，3=物业管理，4=家政服务，5=出租，6=装修施工，7=其他，8=开发商
		public String makeReason ;//开门原因
	}
	@Expose
    public int total ;
}
