/*
 * Reacts to the door-opening SDK's result broadcasts, matching each one by its full action string.
 * A successful open saves a record through DoorRecordDao and then removes every saved Wi-Fi
 * network whose SSID contains "LLING". Each other recognised action only shows a short Toast, and
 * unknown actions are ignored.
 */
package com.elrotor.dongyuan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.model.DoorCacheInfo;
import com.elrotor.dongyuan.util.PreferencesUtil;

import java.util.List;

public class LLingResultReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {  
        String action = intent.getAction();
        if(action.equals("com.elrotor.dongyuan.activity.act.LLING_OD_ON_SUCCESS")){
        	// The record is saved before the Wi-Fi cleanup, so it is written even if the Wi-Fi
        	// steps throw.
        	saveRecord(context);
        	WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        	List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        	  
        	// getConfiguredNetworks can return null, for example while Wi-Fi is off, so the loop
        	// is guarded.
        	if (configs != null) {
        	    for (WifiConfiguration wifiConfiguration : configs) {
        	         // SSIDs are usually stored in double quotes, which contains ignores; any
        	         // network with LLING anywhere in its name is removed.
        	         if (wifiConfiguration.SSID.contains("LLING")) {
        	             int netId = wifiConfiguration.networkId;
        	             wifiManager.removeNetwork(netId);
        	         }
        	    }
        	}
        }else if(action.equals("com.elrotor.dongyuan.activity.act.LLING_KEY_ACCOUNT_VERIFY_ERROR")){
        	// The SDK prefixes every action with the app's package name; a change to it must
        	// keep the matching strings in step.
        	Toast.makeText(context, "帐户校验失败!", 0).show();
        }else if(action.equals("com.elrotor.dongyuan.activity.act.LLING_KEY_FORMAT_ERROR")){
        	// The duration argument 0 is Toast.LENGTH_SHORT.
        	Toast.makeText(context, "开门KEY错误!", 0).show();
        }else if(action.equals("com.elrotor.dongyuan.activity.act.LLING_KEY_TIME_SOON_VERIFY_WARN")){
        	Toast.makeText(context, "开门KEY有效时间即将到期!", 0).show();
        }else if(action.equals("com.elrotor.dongyuan.activity.act.LLING_KEY_TIME_VERIFY_ERROR")){
        	Toast.makeText(context, "开门KEY时间过期!", 0).show();
        }else if(action.equals("com.elrotor.dongyuan.activity.act.LLING_KEYS_NOFOUND_VERIFY_ERROR")){
        	Toast.makeText(context, "未找到可用的有效KEY!", 0).show();
        }else if(action.equals("com.elrotor.dongyuan.activity.act.LLING_OD_ON_CONNECT")){
        	Toast.makeText(context, "开始连接!", 0).show();
        }else if(action.equals("com.elrotor.dongyuan.activity.act.OPEN_NOFOUND_OPERATOR_ERROR")){
        	Toast.makeText(context, "没有找到指定的开门方式!", 0).show();
        }else if(action.equals("com.elrotor.dongyuan.activity.act.LLING_OPEN_REQ_PARAMS_ERROR")){
        	Toast.makeText(context, "开门参数错误!", 0).show();
        }else if(action.equals("com.elrotor.dongyuan.activity.act.LLING_OD_RUNNING")){
        	Toast.makeText(context, "正在执行开门!", 0).show();
        }
    }  
    

    /**
     * Builds the record from the current user id and from preference values read under the keys
     * used here, exactly as spelled.
     */
    private void saveRecord(Context context) {
    	DoorCacheInfo doorCacheInfo = new DoorCacheInfo();
    	PreferencesUtil preferencesUtil = new PreferencesUtil(context);
    	doorCacheInfo.memberId = CommonData.sUserId; 
    	doorCacheInfo.deviceName = preferencesUtil.getStringValue("deivce");
    	doorCacheInfo.residentiaId = preferencesUtil.getStringValue("house_community_id");
    	doorCacheInfo.residentialName = preferencesUtil.getStringValue("house_community_name");
    	doorCacheInfo.ownerName = preferencesUtil.getStringValue("ownerName");
    	// createTime is the epoch millisecond count turned into a decimal string.
    	doorCacheInfo.createTime=System.currentTimeMillis()+""; 
    	
    	DoorRecordDao dao = new DoorRecordDao(context);
    	// save opens, writes and closes the database within this call, on the receiver's thread.
    	dao.save(doorCacheInfo);
	}
}
