/*
 * Handles Sina Weibo sign-in and posting. A shared instance keeps the SDK auth object, the SSO
 * handler and the current access token in static fields, and each getInstance call rebinds the
 * activity and context. isAuth rebuilds the token from saved preferences and reports whether it is
 * valid. auth starts SSO, and the inner AuthListener saves the returned token, uid, expiry and
 * remind-in values before notifying the caller's listener. The hosting activity must pass its
 * activity result to authCallBack so the SSO flow can finish, and both update methods post through
 * SinaWeiboAPI with the token last loaded or received.
 */
package com.elrotor.dongyuan.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.util.LogUtil;
import com.elrotor.dongyuan.util.MessageUtil;
import com.elrotor.dongyuan.util.SPreferencesUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaWeiboUtil {
	private static final String TAG = "SinaWeiboUtil";
    
    /**
     * Static and replaced on every getInstance call, so callbacks alert through the context of the
     * activity that asked last.
     */
    private static Context mContext;
    private static Activity mActivity;
    /**
     * Set by auth and notified only after a valid token has been saved.
     */
    private WeiboListener listener;
    
    private static SsoHandler mSsoHandler;
    private static WeiboAuth mWeiboAuth;
    /**
     * Used by both update methods; it is assigned only in isAuth and in AuthListener.onComplete,
     * so it is null until one of them runs.
     */
    private static Oauth2AccessToken mAccessToken;
    
    private static SinaWeiboUtil mInstantce;
    /**
     * WeiboAuth is built from mActivity, so getInstance must set the activity before the first
     * construction. The redirect URL can be overridden through the dongyuan.weibo.redirect system
     * property, and the last argument is the comma-separated scope list requested at
     * authorization.
     */
    public SinaWeiboUtil(){
    	mWeiboAuth = new WeiboAuth(mActivity, "YOUR_SINA_APP_KEY", System.getProperty("dongyuan.weibo.redirect", "http://www.redirect.example"),
    			"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
    }
    /**
     * Later calls reuse the instance, so mWeiboAuth keeps the activity from the first call while
     * mActivity and mContext follow the latest caller.
     */
    public static SinaWeiboUtil getInstance(Activity activity){
    	mActivity = activity;
    	mContext = mActivity.getApplicationContext();
    	if(mInstantce == null){
    		mInstantce = new SinaWeiboUtil();
    	}
    	return mInstantce;
    }
    
    @SuppressLint("SimpleDateFormat")
	public boolean isAuth(){
    	// Empty-string and 0 defaults stand for nothing saved yet; uid, user name and remind-in
    	// are read only for logging.
    	String token = SPreferencesUtil.getInstance(mContext).getString("SINA_ACCESS_TOKEN", "");
    	long expiresTime = SPreferencesUtil.getInstance(mContext).getLong("SINA_EXPIRES_TIME", 0L);
    	String uid = SPreferencesUtil.getInstance(mContext).getString("SINA_UID", "");
    	String userName = SPreferencesUtil.getInstance(mContext).getString("SINA_USER_NAME", "");
    	String remindIn = SPreferencesUtil.getInstance(mContext).getString("SINA_REMIND_IN", "");
    	// mAccessToken is replaced here even when the stored values turn out invalid, so later
    	// update calls send whatever was read.
    	mAccessToken = new Oauth2AccessToken();
    	mAccessToken.setToken(token);
    	mAccessToken.setExpiresTime(expiresTime);
    	LogUtil.log(TAG, "accessToken = " + mAccessToken);
    	LogUtil.log(TAG, "accessToken.getExpiresTime() = " + mAccessToken.getExpiresTime());
    	LogUtil.log(TAG, "uid = " + uid);
    	LogUtil.log(TAG, "userName = " + userName);
    	LogUtil.log(TAG, "remindIn = " + remindIn);
    	boolean isSuccess = false;
        // Only the stored token and expiry decide the result; the other preference values do not
        // affect it.
        if (mAccessToken.isSessionValid()) {
            String date = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss")
                    .format(new Date(mAccessToken.getExpiresTime()));
            LogUtil.log(TAG, "access_token 仍在有效期内,无需再次登录: \n有效期：" + date
                    +"\nuid:" + uid + "\nuserName:" + userName + "\nremindIn:" + remindIn);
            isSuccess = true;
        } else {
        	LogUtil.log(TAG, "使用SSO登录前，请检查手机上是否已经安装新浪微博客户端，目前仅3.0.0及以上微博客户端版本支持SSO；如果未安装，将自动转为Oauth2.0进行认证");
        }
        return isSuccess;
    }
    
    public void auth(WeiboListener _listener){
    	// With no bound activity nothing happens, and any earlier listener stays in place.
    	if(mActivity != null){
    		// A new handler is created for each call and kept in the static field so authCallBack
    		// reaches the handler that started the flow.
    		mSsoHandler = new SsoHandler(mActivity, mWeiboAuth);
    		mSsoHandler.authorize(new AuthListener());
    		// A null argument is replaced by a no-op WeiboListener, so a later completion always
    		// has something to call.
    		if(_listener != null){
    			listener = _listener;
    		}else {
    			listener = new WeiboListener();
			}
    	}
    }
    /**
     * Must be called from the activity's onActivityResult; before any auth call the handler is
     * null and the result is dropped.
     */
    public void authCallBack(int requestCode, int resultCode, Intent data){
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
    
    /**
     * Posts text only. A JSON reply containing error_code is shown through its error text, and any
     * other JSON reply is shown as success. A reply that is not JSON is only printed, so no alert
     * appears.
     */
    public void update(String content, String lat, String lon){
    	SinaWeiboAPI sinaWeiboAPI = new SinaWeiboAPI(mAccessToken);
    	sinaWeiboAPI.update(content, lat, lon, new AjaxCallBack<String>() {
    		@Override
			public void onStart() {
				super.onStart();
			}
    		@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				LogUtil.log(TAG,"onFailure "  + strMsg);
				MessageUtil.alertMessage(mContext, mContext.getString(R.string.user_auth_fail) + strMsg);
			}
    		@Override
			public void onSuccess(String t) {
				LogUtil.log(TAG,"onSuccess" + t);
				try {
					JSONObject jsonObject = new JSONObject(t);
					if(jsonObject.has("error_code")){
						MessageUtil.alertMessage(mContext, jsonObject.optString("error"));
					}else {
						MessageUtil.alertMessage(mContext, R.string.weibosdk_send_sucess);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}
		});
    }
    
    /**
     * Same reply handling as the text-only update, but sends picUrl along with the post through
     * SinaWeiboAPI.upload.
     */
    public void update(String content, String picUrl, String lat, String lon){
    	Log.i(TAG, "upload()    content = " + content + " ; picUrl = " + picUrl + " ; lat = " + lat + " ; lon = " + lon);
        SinaWeiboAPI sinaWeiboAPI = new SinaWeiboAPI(mAccessToken);
    	sinaWeiboAPI.upload(content, picUrl, lat, lon, new AjaxCallBack<String>(){
    		@Override
			public void onStart() {
				super.onStart();
			}
    		@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.i(TAG,"onFailure  = " +  strMsg);
				MessageUtil.alertMessage(mContext, mContext.getString(R.string.weibosdk_send_fail) + strMsg);
			}
    		@Override
			public void onSuccess(String t) {
				Log.i(TAG,t);
				try {
					JSONObject jsonObject = new JSONObject(t);
					if(jsonObject.has("error_code")){
						MessageUtil.alertMessage(mContext, jsonObject.optString("error"));
					}else {
						MessageUtil.alertMessage(mContext, R.string.weibosdk_send_sucess);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}
    	});
    }
    
    /**
     * Removes the saved token, uid, expiry and remind-in entries so a later isAuth finds no stored
     * token. The listener is called unconditionally and must not be null.
     */
    public void logout(WeiboListener _listener){
    	SPreferencesUtil.getInstance(mContext).remove("SINA_ACCESS_TOKEN");
    	SPreferencesUtil.getInstance(mContext).remove("SINA_UID");
    	SPreferencesUtil.getInstance(mContext).remove("SINA_EXPIRES_TIME");
    	SPreferencesUtil.getInstance(mContext).remove("SINA_REMIND_IN");
    	_listener.onResult();
    }
    
    /**
     * SDK callback for the SSO flow started in auth; it runs after authCallBack forwards the
     * activity result.
     */
    class AuthListener implements WeiboAuthListener{
		@Override
		public void onComplete(Bundle values) {
			// parseAccessToken reads the token fields from the bundle; the raw strings below are
			// read again from the same bundle for storage and logging.
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				String token = values.getString("access_token");
				String uid = values.getString("uid");
				String userName = values.getString("userName");
				String expiresIn = values.getString("expires_in");
				String remindIn = values.getString("remind_in");
				
				SPreferencesUtil.getInstance(mContext).saveString("SINA_ACCESS_TOKEN", token);
				SPreferencesUtil.getInstance(mContext).saveString("SINA_UID", uid);
				// The absolute expiry from the parsed token is saved rather than the expires_in
				// string, so isAuth can restore it directly with setExpiresTime.
				SPreferencesUtil.getInstance(mContext).saveLong("SINA_EXPIRES_TIME", mAccessToken.getExpiresTime());
				SPreferencesUtil.getInstance(mContext).saveString("SINA_REMIND_IN", remindIn);
				
				LogUtil.log(TAG, "isSessionValid~~~~~~~ uid = " + uid + " userName = " + userName
						+ " expiresIn = " +expiresIn  +" remindIn = " + remindIn);
				
				if(listener != null){
					listener.onResult();
				}
				
			} else {
				// The code value is only logged; the user sees the generic auth-failure alert.
				String code = values.getString("code");
				MessageUtil.alertMessage(mContext, R.string.user_auth_fail);
				Log.i(TAG , "应用程序签名不正确" + code);
			}
		}

		@Override
		public void onCancel() {
			MessageUtil.alertMessage(mContext, R.string.user_auth_cancel);
		}

		@Override
		public void onWeiboException(WeiboException e) {
			MessageUtil.alertMessage(mContext, "Auth exception : " + e.getMessage());
		}
		
	}
}
