/*
 * Stores the current house as a set of preference entries and rebuilds a HouseInfo from them. The
 * room id marks whether any house is stored. saveHouseInfo also copies the guard type into the
 * shared static CommonData.sEntranceCmd. findHouseName builds a display name from either a stored
 * record or one passed in.
 */
package com.elrotor.dongyuan.util;

import android.content.Context;
import android.text.TextUtils;

import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.model.HouseInfo;

/**
 * 当前房屋：与 UserUtil.saveHouseInfo 使用同一组键
 */
public class HouseUtil {

	/**
	 * 没有当前房屋时返回 null
	 */
	public static HouseInfo findHouseInfo(Context context) {
		PreferencesUtil prefs = new PreferencesUtil(context);
		String roomId = prefs.getStringValue(CommonData.SHARE_ROOM_ID);
		// An empty or missing room id means no house was saved, so none of the other keys are
		// read.
		if (TextUtils.isEmpty(roomId)) {
			return null;
		}
		HouseInfo houseInfo = new HouseInfo();
		houseInfo.roomId = roomId;
		houseInfo.project = prefs.getStringValue(CommonData.SHARE_HOUSE_COMMUNITY_NAME);
		houseInfo.build = prefs.getStringValue(CommonData.SHARE_HOUSE_BUILDING);
		houseInfo.unity = prefs.getStringValue(CommonData.SHARE_HOUSE_UNITY);
		houseInfo.room = prefs.getStringValue(CommonData.SHARE_HOUSE_ROOM);
		houseInfo.ownerId = prefs.getStringValue(CommonData.SHARE_HOUSE_OWNER_ID);
		houseInfo.memberId = prefs.getStringValue(CommonData.SHARE_HOUSE_CUST_HOLD_ID);
		houseInfo.commId = prefs.getStringValue(CommonData.SHARE_HOUSE_COMM_ID);
		// The member type is kept as text, so a missing or non-numeric value reads back as 0.
		houseInfo.memberType = DigitUtil.StringToInt(prefs.getStringValue(CommonData.SHARE_USER_TYPE));
		// Unlike the other fields, this is stored as an int; it reads as 0 when it was never
		// saved.
		houseInfo.guardType = prefs.getIntValue(CommonData.SHARE_HOUSE_GUARD_TYPE, 0);
		return houseInfo;
	}

	public static void saveHouseInfo(Context context, HouseInfo houseInfo) {
		PreferencesUtil prefs = new PreferencesUtil(context);
		prefs.putStringValue(CommonData.SHARE_ROOM_ID, houseInfo.roomId);
		prefs.putStringValue(CommonData.SHARE_HOUSE_COMMUNITY_NAME, houseInfo.project);
		// The building is saved without "栋", so "3栋" is stored as "3". build must not be null
		// here.
		prefs.putStringValue(CommonData.SHARE_HOUSE_BUILDING, houseInfo.build.replaceAll("栋", ""));
		prefs.putStringValue(CommonData.SHARE_HOUSE_UNITY, houseInfo.unity);
		prefs.putStringValue(CommonData.SHARE_HOUSE_ROOM, houseInfo.room);
		prefs.putStringValue(CommonData.SHARE_HOUSE_OWNER_ID, houseInfo.ownerId);
		prefs.putStringValue(CommonData.SHARE_HOUSE_CUST_HOLD_ID, houseInfo.memberId);
		prefs.putStringValue(CommonData.SHARE_HOUSE_COMM_ID, houseInfo.commId);
		prefs.putStringValue(CommonData.SHARE_USER_TYPE, String.valueOf(houseInfo.memberType));
		prefs.putIntValue(CommonData.SHARE_HOUSE_GUARD_TYPE, houseInfo.guardType);
		// Besides persisting the value, this sets the static CommonData.sEntranceCmd, so saving a
		// house also changes that shared value right away.
		CommonData.sEntranceCmd = houseInfo.guardType;
	}

	/**
	 * 小区 + 幢 + 单元 + 房号；没有房屋时为空。幢号有的带"栋"（房屋列表），有的不带（登录、业主查询）
	 */
	public static String findHouseName(HouseInfo houseInfo) {
		if (houseInfo == null) {
			return "";
		}
		// Stripping "栋" before adding it keeps exactly one suffix: "3栋" and "3" both give project
		// + "3栋" + unity + "单元" + room.
		return houseInfo.project + houseInfo.build.replace("栋", "") + "栋" + houseInfo.unity + "单元" + houseInfo.room;
	}

	public static String findLocalHouseName(Context context) {
		// Returns "" when no house is saved, because findHouseInfo then gives null.
		return findHouseName(findHouseInfo(context));
	}
}
