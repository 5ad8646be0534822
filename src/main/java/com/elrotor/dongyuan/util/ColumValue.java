/*
 * Wraps the private USER_INFO preferences file with typed getters and setters for project,
 * district, owner, house, user type, welcome flags and screen size. One editor is shared by the
 * instance, and every setter commits right after its put, so each value is written on its own.
 * Missing keys read as null, true or 0 depending on the getter, and the owner and house getters
 * fall back to default keys.
 */
package com.elrotor.dongyuan.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 在使用时只需要创建该对象, 即可直接使用相关的变量
 * 
 */
@SuppressLint("CommitPrefEdits")
public class ColumValue {

    private static final String SP_NAME = "USER_INFO";
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    public ColumValue(Context context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Reused by every setter; because commit follows each put, no change is left waiting for a
        // later call.
        editor = sp.edit();
    }
    
    /** 获取项目id号 */
    public String getProjectId() {
    	// Returns null when no project id has been saved.
    	return sp.getString("ProjectId", null);
    }

    /** 存放项目id号 */
    public void setProjectId(String v) {
        editor.putString("ProjectId", v);
        editor.commit();
    }
    
    /** 获取当前项目信息 */
    public String getDistrictInfo() {
    	return sp.getString("DistrictInfo", null);
    }

    /** 存放当前项目信息 */
    public void setDistrictInfo(String v) {
        editor.putString("DistrictInfo", v);
        editor.commit();
    }
    
    /** 获取户主id号 */
    public String getOwnerId() {
        String id = sp.getString("OwnerId", null);
        // Falls back to default_ownerid when no owner has been set, and returns null if both are
        // missing. This class never writes default_ownerid.
        if (id == null) id = sp.getString("default_ownerid", null);
    	return id;
    }
    
    /** 获取用户类型 */
    public int getUserType() {
    	// User type is stored as text. A missing key gives 3, and a stored value that is not a
    	// number makes parseInt throw NumberFormatException.
    	String tp = sp.getString("usertype", null);
    	return tp == null ? 3 : Integer.parseInt(tp);
    }

    /** 存放当前用户类型 */
    public void setUserType(int v) {
        // Stored as a string so that getUserType's string read finds it.
        editor.putString("usertype", String.valueOf(v));
        editor.commit();
    }

    /** 存放户主id号 */
    public void setOwnerId(String vid) {
        editor.putString("OwnerId", vid);
        editor.commit();
    }

    /** 获取楼栋id号 */
    public String getHouseId() {
    	String id = sp.getString("HouseId", null);
        // Same fallback as the owner id: default_houseid is used when HouseId is missing.
        if (id == null) id = sp.getString("default_houseid", null);
        return id;
    }

    /** 存放楼栋id号 */
    public void setHouseId(String vid) {
        editor.putString("HouseId", vid);
        editor.commit();
    }

    /** 获取户主手机号 */
    public String getMobile() {
    	// Reads the userId key, which this class never writes.
    	return sp.getString("userId", null);
    }

    /** 获取楼栋信息 */
    public String getHouseInfo() {
    	return sp.getString("HouseInfo", null);
    }
    
    /** 存放楼栋信息 */
    public void setHouseInfo(String houseInfo) {
    	editor.putString("HouseInfo", houseInfo);
    	editor.commit();
    }
    
    /** 设置欢迎界面 */
    public void setIsWelcome(boolean isWelcome) {
    	editor.putBoolean("welcome", isWelcome);
    	editor.commit();
    }
    
    /** 获取欢迎界面状态 */
    public boolean getIsWelcome() {
    	// A missing key reads as true.
    	return sp.getBoolean("welcome", true);
    }

    /** 欢迎界面只进入一次 */
    public void setIsFirst(boolean isFirst) {
    	editor.putBoolean("isFirst", isFirst);
    	editor.commit();
    }
    
    /** 欢迎界面状态 */
    public boolean getIsFirst() {
    	// A missing key reads as true, so the flag starts true until setIsFirst stores a value.
    	return sp.getBoolean("isFirst", true);
    }
 
    /** 手机屏幕高度 */
    public int getScreenH() {
    	// Returns 0 until setScreenH has stored a value.
    	return sp.getInt("screenH", 0);
    }
    
    public void setScreenH(int screenH) {
    	editor.putInt("screenH", screenH);
    	editor.commit();
    }

    /** 手机屏幕宽度 */
    public int getScreenW() {
    	return sp.getInt("screenW", 0);
    }
    
    public void setScreenW(int screenW) {
    	editor.putInt("screenW", screenW);
    	editor.commit();
    }
}
