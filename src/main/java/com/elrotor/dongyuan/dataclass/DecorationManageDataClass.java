/*
 * Gson model of the renovation request list: data holds a total count and the entries read from
 * the renList key into list, each with its state codes, a comma-joined summary, submit time and
 * room name.
 */
package com.elrotor.dongyuan.dataclass;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 获取装修管理申请接口返回的数据类
 */
public class DecorationManageDataClass extends DataClass {
	private static final long serialVersionUID = 1L;

	public DecorationData data;

	public static class DecorationData {
		public int total;

		@SerializedName("renList")
		public ArrayList<DecorationInfo> list;

		public static class DecorationInfo {

			/** 是否可再次提交 0-否 1-是 */
			public String isNext;
			/** 当前状态（30-厅长待审批 ，35-主任待审批，40-装修通过， 41-装修未通过） */
			@SerializedName("state")
			public String status;

			/** 审批状态（50-审批中，60-审批终止，41-未通过，不可再次提交，装修申请流程走完，这个状态只用于展现，后台不做查询筛选状态） */
			@SerializedName("auditState")
			public String auditStatus;

			public String renId;

			/** 提交申请的信息，用逗号隔开 */
			public String change;
			/** 提交时间 */
			public String submitTime;
			public String roomName;

			/** 可再次提交的需要把保存在客户端的失败理由展示出来 */
			public String failReason;
		}

	}
}
