/*
 * Saves and clears the signed-in user's account, login and house details in local storage, and
 * parses house records from server JSON. The Context-based methods write through SPreferencesUtil,
 * while the overloads taking a PreferencesUtil write a separate set of keys and also set static
 * fields on CommonData. Clearing writes empty strings instead of removing keys. The house keys
 * form two layers: default_ keys are written by saveHouseInfo and cleared by cleanHouseInfo, while
 * current keys are also changed on their own by saveCurrentHouseInfo and cleanCurrentHouseInfo.
 */
package com.elrotor.dongyuan.util;

import android.content.Context;

import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.model.HouseInfo;
import com.elrotor.dongyuan.model.LoginInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserUtil {
	
	/**
	 * 清除用户信息
	 * @param mContext
	 */
	public static void cleanUserInfo(Context mContext) {
		// Because this calls both narrower clean methods, it also resets the access token, the
		// password and every default and current house key.
		cleanLoginInfo(mContext);
		cleanHouseInfo(mContext);
		SPreferencesUtil.getInstance(mContext).saveString("membername","");
		SPreferencesUtil.getInstance(mContext).saveString("memberid","");
		SPreferencesUtil.getInstance(mContext).saveString("membercardno","");
		SPreferencesUtil.getInstance(mContext).saveString("default_memberid","");
		SPreferencesUtil.getInstance(mContext).saveString("memberType","");
		SPreferencesUtil.getInstance(mContext).saveString("nickname","");
		SPreferencesUtil.getInstance(mContext).saveString("headImg","");
		SPreferencesUtil.getInstance(mContext).saveString("birth","");
		SPreferencesUtil.getInstance(mContext).saveString("sex","");
	}
	
	/**
	 * 清除登录信息
	 * @param mContext
	 */
	public static void cleanLoginInfo(Context mContext) {
		SPreferencesUtil.getInstance(mContext).saveString("accessToken", "");
		SPreferencesUtil.getInstance(mContext).saveString("passWord", "");
	}
	
	/**
	 * 清除房屋信息
	 * @param mContext
	 */
	public static void cleanHouseInfo(Context mContext) {
		SPreferencesUtil.getInstance(mContext).saveString("default_houseid", "");
		SPreferencesUtil.getInstance(mContext).saveString("default_ownerid", "");
		SPreferencesUtil.getInstance(mContext).saveString("ProjectId", "");
		SPreferencesUtil.getInstance(mContext).saveString("OwnerId", "");
		SPreferencesUtil.getInstance(mContext).saveString("HouseId","");
		SPreferencesUtil.getInstance(mContext).saveString("DistrictInfo","");
		SPreferencesUtil.getInstance(mContext).saveString("HouseInfo","");
		SPreferencesUtil.getInstance(mContext).saveString("default_HouseInfo","");
	}
	
	/**
	 * 保存房屋信息
	 * @param mContext
	 * @param houseId
	 * @param ownerId
	 * @param districtInfo
	 * @param houseInfo
	 */
	public static void saveHouseInfo(Context mContext, String projectId, String houseId, String ownerId, String districtInfo, String houseInfo) {
		// houseId and ownerId are written under both default_ and current keys, and houseInfo
		// under both HouseInfo and default_HouseInfo. projectId and districtInfo have only current
		// keys.
		SPreferencesUtil.getInstance(mContext).saveString("default_houseid", houseId);
		SPreferencesUtil.getInstance(mContext).saveString("default_ownerid", ownerId);
		SPreferencesUtil.getInstance(mContext).saveString("ProjectId", projectId);
		SPreferencesUtil.getInstance(mContext).saveString("OwnerId", ownerId);
		SPreferencesUtil.getInstance(mContext).saveString("HouseId",houseId);
		SPreferencesUtil.getInstance(mContext).saveString("DistrictInfo",districtInfo);
		SPreferencesUtil.getInstance(mContext).saveString("HouseInfo",houseInfo);
		SPreferencesUtil.getInstance(mContext).saveString("default_HouseInfo",houseInfo);
	}
	
	/**
	 * 保存当前房屋信息
	 * @param mContext
	 * @param houseId
	 * @param ownerId
	 * @param projectId
	 * @param districtInfo
	 * @param houseInfo
	 */
	public static void saveCurrentHouseInfo(Context mContext, String projectId, String houseId, String ownerId, String districtInfo, String houseInfo) {
		// The default_ keys are left untouched, so switching the current house keeps the default
		// house stored.
		SPreferencesUtil.getInstance(mContext).saveString("ProjectId", projectId);
		SPreferencesUtil.getInstance(mContext).saveString("HouseId",houseId);
		SPreferencesUtil.getInstance(mContext).saveString("OwnerId",ownerId);
		SPreferencesUtil.getInstance(mContext).saveString("DistrictInfo",districtInfo);
		SPreferencesUtil.getInstance(mContext).saveString("HouseInfo",houseInfo);
	}
	
	/**
	 * 清除当前房屋信息，不包括默认房屋
	 * @param mContext
	 */
	public static void cleanCurrentHouseInfo(Context mContext) {
		// This resets exactly the five keys that saveCurrentHouseInfo writes.
		SPreferencesUtil.getInstance(mContext).saveString("ProjectId", "");
		SPreferencesUtil.getInstance(mContext).saveString("HouseId","");
		SPreferencesUtil.getInstance(mContext).saveString("OwnerId","");
		SPreferencesUtil.getInstance(mContext).saveString("DistrictInfo","");
		SPreferencesUtil.getInstance(mContext).saveString("HouseInfo","");
	}
	
	/**
	 * 保存登录信息
	 * @param mContext
	 * @param mobile
	 * @param pass
	 * @param accessToken
	 */
	public static void saveLoginInfo(Context mContext, String mobile, String pass, String accessToken) {
		SPreferencesUtil.getInstance(mContext).saveString("accessToken",accessToken);
		// The mobile number is stored under the key "userId".
		SPreferencesUtil.getInstance(mContext).saveString("userId", mobile);
		SPreferencesUtil.getInstance(mContext).saveString("passWord", pass);
	}
	
	/**
	 * 保存用户一些信息
	 * @param mContext
	 * @param memberId
	 * @param memberName
	 * @param custHoldID
	 */
	public static void saveUserInfo(Context mContext, String memberId, String memberName, String custHoldID) {
		SPreferencesUtil.getInstance(mContext).saveString("membername",memberName);
		// The same memberId is written under both default_memberid and memberid.
		SPreferencesUtil.getInstance(mContext).saveString("default_memberid",memberId);
		SPreferencesUtil.getInstance(mContext).saveString("memberid",memberId);
		SPreferencesUtil.getInstance(mContext).saveString("custHoldID",custHoldID);
	}
	
	/**
	 * 保存用户一些信息
	 * @param mContext
	 * @param memberType
	 * @param nickName
	 * @param headImg
	 * @param birth
	 * @param sex
	 */
	public static void saveUserInfo(Context mContext, String memberType, String nickName, String headImg, String birth, String sex) {
		// This overload takes five strings after the context and the other takes three, which is
		// how Java chooses between them.
		SPreferencesUtil.getInstance(mContext).saveString("memberType",memberType);
		SPreferencesUtil.getInstance(mContext).saveString("nickname",nickName);
		SPreferencesUtil.getInstance(mContext).saveString("headImg",headImg);
		SPreferencesUtil.getInstance(mContext).saveString("birth",birth);
		SPreferencesUtil.getInstance(mContext).saveString("sex",sex);
	}
	
	/**
	 * 登录信息
	 * @param preferencesUtil
	 * @param loginInfo
	 */
	public static void saveLoginInfo(PreferencesUtil preferencesUtil, LoginInfo loginInfo){
		// A null loginInfo writes nothing and leaves CommonData.sUserId unchanged.
		if (loginInfo != null){
			CommonData.sUserId = loginInfo.userId;

			// Each putStringValue call commits on its own, so these are separate writes rather
			// than one batch.
			preferencesUtil.putStringValue("user_phone", loginInfo.phoneNum);
			preferencesUtil.putStringValue("user_id", loginInfo.userId);
			preferencesUtil.putStringValue("header_url", loginInfo.headUrl);
			preferencesUtil.putStringValue("user_sex", loginInfo.sex);
			// Only nick is mapped from null to ""; the other fields are passed through as they
			// are.
			if (loginInfo.nick != null){
				preferencesUtil.putStringValue("user_name", loginInfo.nick);
			} else {
				preferencesUtil.putStringValue("user_name", "");
			}

			preferencesUtil.putStringValue("user_birthday", loginInfo.birthday);
			preferencesUtil.putStringValue("real_name", loginInfo.realName);
		}
	}
	
	/**
	 * 保存房屋信息
	 * @param preferencesUtil 
	 * @param houseInfo
	 */
	public static void saveHouseInfo(PreferencesUtil preferencesUtil, JSONObject houseInfo) {
		try {
			// optString returns "" for a missing key, so absent fields are stored as empty
			// strings. replaceAll drops every 栋 character, so "3栋" becomes "3".
			String houseBuildStr = houseInfo.optString("buildName").replaceAll("栋", "");
			preferencesUtil.putStringValue("house_build", houseBuildStr);

			String communityName = houseInfo.optString("commName");
			preferencesUtil.putStringValue("house_community_name", communityName);

			String communityId = houseInfo.optString("commId");
			preferencesUtil.putStringValue("house_community_id", communityId);

			String ownerId = houseInfo.optString("custId");
			preferencesUtil.putStringValue("house_owner_id", ownerId);

			String houseUnityStr = houseInfo.optString("unitNum");
			preferencesUtil.putStringValue("house_unity", houseUnityStr);

			String house = houseInfo.optString("roomNo");
			preferencesUtil.putStringValue("house_room", house);

			String houseId = houseInfo.optString("roomId");
			preferencesUtil.putStringValue("house_id", houseId);

			String custHoldId = houseInfo.optString("custholdId");
			preferencesUtil.putStringValue("custHoldID", custHoldId);

			String memberType = houseInfo.optString("memberType");
			preferencesUtil.putStringValue("user_type", memberType);

			// getInt throws when guardType is missing or not convertible to an int. Because it
			// runs last, every string value above is already committed while guard_type and
			// CommonData.sEntranceCmd keep their old values.
			CommonData.sEntranceCmd = houseInfo.getInt("guardType");
			preferencesUtil.putIntValue("guard_type", CommonData.sEntranceCmd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析房屋信息，单元号去掉汉字
	 * @param data
	 */
	public static HouseInfo parserHouseInfo(JSONObject data) throws JSONException {
		HouseInfo houseInfo = new HouseInfo();
		houseInfo.project = data.optString("commName");
		houseInfo.build = data.optString("buildName");
		// The regex removes every character in the common CJK ideograph range, so "2单元" becomes
		// "2", and a name made only of such characters becomes "".
		houseInfo.unity = data.optString("unitName").replaceAll("[\\u4e00-\\u9fa5]", "");
		houseInfo.room = data.optString("roomNo");
		// memberType and guardType use getInt, which throws JSONException to the caller when the
		// key is missing or not numeric. In that case no HouseInfo is returned.
		houseInfo.memberType = data.getInt("memberType");
		houseInfo.memberId = data.optString("custholdId");
		houseInfo.commId = data.optString("commId");
		houseInfo.roomId = data.optString("roomId");
		houseInfo.guardType = data.getInt("guardType");
		return houseInfo;
	}
}
