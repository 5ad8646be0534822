/*
 * Gson model of one renovation request in detail. Its data object carries state codes, room and
 * owner details, per-field review results, image paths, an operation log, and lists of rejected
 * and other images. Field names match the JSON keys, except status and auditStatus, which are read
 * from state and auditState. The nested types are Serializable, so the whole object graph can be
 * serialized together.
 */
package com.elrotor.dongyuan.dataclass;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DecorationDetailDataClass extends DataClass {
	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	public DecorationDetail data;

	/**
	 * Java serialization of the detail succeeds only while DecorationLog and DecorationFailImage
	 * stay Serializable, because the ArrayList fields hold them.
	 */
	public static class DecorationDetail implements Serializable {
		private static final long serialVersionUID = 1L;

		/** 是否可再次提交 0-否 1-是 */
		public String isNext;
		/** 当前状态（30-厅长待审批 ，35-主任待审批，40-装修通过， 41-装修未通过，55-客服待审批,56-客服移动端待审批，60-撤销申请） */
		@SerializedName("state")
		public String status;

		/** 审批状态（50-审批中，60-审批终止） */
		@SerializedName("auditState")
		public String auditStatus;

		public String renId;

		public String orderId;

		/** 创建装修申请时间 */
		public String createTime;

		public String roomName;
		public String roomId;
		/** 物业名称 */
		public String custName;
		/** 来源（0-移动端，1-标准版） */
		public String source;
		/** 电话号码 */
		public String phoneNum;
		/** 是否注册 0-未注册，1-已注册 */
		public int roomType;
		public int roomTypeState;

		/** 若是未注册，此字段为注册时需要提交的项目负责人/屋主 */
		public String renHead;
		/** 保证金 */
		public String feeAmount;
		public String saveTime;
		public String saveDistance;
		/** 提交时间 */
		public String submitTime;
		/** 二审人名 */
		public String secondAuditName;
		/** 二审人电话号码 */
		public String secondAuditMobile;

		/** 操作日志列表 */
		public ArrayList<DecorationLog> logList;
		/** 装修申请基本信息（工程人员信息）是否通过：2通过，3未通过，当roomType=0时才有值 */
		public int renHeadState;
		/**
		 * Each int ...State field next to a value holds that value's review result; when its key
		 * is missing from the JSON, Gson leaves the int at 0, which is neither 2 nor 3.
		 */
		public String renHeadNum;
		/** 是否通过：2通过，3未通过，当roomType=0时才有值 */
		public int renHeadNumState;
		public String qualificationLevel;
		/** 是否通过：2通过，3未通过，当roomType=0时才有值 */
		public int qualificationLevelState;
		/** 施工公司 */
		public String companyName;
		/** 施工公司是否通过：2通过，3未通过，当roomType=0时才有值 */
		public int companyNameState;
		/** 施工公司负责人 */
		public String companyHead;
		/** 施工公司负责人是否通过：2通过，3未通过，当roomType=0时才有值 */
		public int companyHeadState;
		/** 装修类型 */
		public String renType;
		/** 装修类型是否通过：2通过，3未通过，当roomType=0时才有值 */
		public int renTypeState;
		/** 开始装修时间 */
		public String startTime;
		/** 开始装修时间是否通过：2通过，3未通过，当roomType=0时才有值 */
		public int startTimeState;
		/** 结束装修时间 */
		public String endTime;
		/** 结束装修时间是否通过：2通过，3未通过，当roomType=0时才有值 */
		public int endTimeState;

		/** 身份证正面照 */
		public String img1;
		/** 身份证反面照 */
		public String img2;
		/** 人房合照 */
		public String img3;
		/** 装修申请表 */
		public String img4;
		/** 装修授权委托书 */
		public String img5;
		/** 免责申明 */
		public String img6;
		/** 热量表照片 */
		public String img7;
		/** 平面图/设计图/购物清单 */
		public String img8;
		/** 施工企业营业执照（工商注册登记证） */
		public String img9;
		/** 施工人员证明：包含身份证、工长/装潢资格证 */
		public String img10;
		/** 是否通过：2通过，3未通过，当roomType=0时才有值 */
		public int img10State;
		/** 其他 */
		public String img11;
		/** 是否通过：2通过，3未通过，当roomType=0时才有值 */
		public int img11State;

		/** 装修未通过的图片地址集合 */
		public ArrayList<DecorationFailImage> imgFailList;
		/** 属于其他的图片地址集合 */
		public ArrayList<DecorationFailImage> otherImgList;
	}

	/**
	 * One entry of logList; failReason is read from a JSON array of strings.
	 */
	public static class DecorationLog implements Serializable {
		private static final long serialVersionUID = 1L;
		public String renLogId;
		public String renId;
		/** 操作员姓名 */
		public String realName;
		/** 创建时间 */
		public String createTime;
		/** 0-待审批，1-审批中，2-通过，3-未通过，4-二审通过，5-二审未通过 */
		@SerializedName("auditState")
		public String auditStatus;

		/** 不通过原因 */
		public ArrayList<String> failReason;
	}

	/**
	 * Entry type of both imgFailList and otherImgList; imgCode sorts images into the three groups
	 * listed below.
	 */
	public static class DecorationFailImage implements Serializable {
		private static final long serialVersionUID = 1L;
		/** 图片名称（字段，图片类型） */
		public String imgName;
		/** 1-身份证，2-平面图，3-其他 */
		public String imgCode;
		/** 图片地址 */
		public String url;
	}
}
