/*
 * Posts statuses to the Sina Weibo open API with FinalHttp, either text only or with a picture
 * taken from a web URL. Both calls share the same parameters of token, status text and optional
 * coordinates. The server's JSON reply reaches the caller's AjaxCallBack.
 */
package com.elrotor.dongyuan.share;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 新浪微博接口：发文字微博、发带网络图片的微博，返回微博服务器的 JSON
 */
public class SinaWeiboAPI {

	/** 微博开放接口地址，可由系统属性 weibo.api.url 指向别处 */
	private static final String API_URL = System.getProperty("weibo.api.url", "https://api.weibo.com/2");

	/**
	 * Its token is read on each call, so every request uses the token current at that time.
	 */
	private final Oauth2AccessToken mAccessToken;
	private final FinalHttp mFinalHttp = new FinalHttp();

	public SinaWeiboAPI(Oauth2AccessToken accessToken) {
		mAccessToken = accessToken;
	}

	/**
	 * 发一条文字微博
	 */
	public void update(String content, String lat, String lon, AjaxCallBack<String> callBack) {
		// Posts to statuses/update.json under API_URL.
		AjaxParams params = statusParams(content, lat, lon);
		mFinalHttp.post(API_URL + "/statuses/update.json", params, callBack);
	}

	/**
	 * 发一条微博，配图为 picUrl 处的网络图片
	 */
	public void upload(String content, String picUrl, String lat, String lon, AjaxCallBack<String> callBack) {
		AjaxParams params = statusParams(content, lat, lon);
		// The server fetches the image from this URL; it is not uploaded from the device.
		params.put("url", picUrl);
		mFinalHttp.post(API_URL + "/statuses/upload_url_text.json", params, callBack);
	}

	private AjaxParams statusParams(String content, String lat, String lon) {
		AjaxParams params = new AjaxParams();
		// Sent as a form parameter with every call.
		params.put("access_token", mAccessToken.getToken());
		params.put("status", content);
		// The coordinates are put as given, including null when no location is passed.
		params.put("lat", lat);
		params.put("long", lon);
		return params;
	}
}
