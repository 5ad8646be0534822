/*
 * Static client for the REST API. Each public method builds a URL under baseUrl, with access_token
 * and other values in the query string, and sometimes a JSON body. It then hands off to
 * getWithParams for a GET or postJson for a POST. Both helpers pick a client through selectClient
 * and wrap the callback in a JsonResponseHandler that parses the reply into the requested Info
 * type. On the main thread a shared AsyncHttpClient returns at once; on other threads the shared
 * SyncHttpClient runs the request on the calling thread. The clients and Gson are shared static
 * state, so a timeout set by one call stays in effect for the next.
 */
package com.cynonex.weiju.http;

import android.content.Context;

import com.cynonex.weiju.info.ApartmentInfo;
import com.cynonex.weiju.info.ApartmentInfoList;
import com.cynonex.weiju.info.CallInfoList;
import com.cynonex.weiju.info.Info;
import com.cynonex.weiju.info.TokenInfo;
import com.cynonex.weiju.info.UnlockInfoList;
import com.cynonex.weiju.info.VoipInfo;
import com.cynonex.weiju.info.WaveInfo;
import com.cynonex.weiju.info.WaveInfoList;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.SyncHttpClient;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public final class WeijuHttpApi {
	
	/**
	 * Shared with JsonResponseHandler.parseResult, through package access, to deserialize every
	 * response.
	 */
	protected final static Gson gson = new Gson();
	private static AsyncHttpClient mainClient = new AsyncHttpClient();
	private static SyncHttpClient backgroundClient = new SyncHttpClient();
	
	/**
	 * Read once at class load from the system property weiju.base.url, with a built-in default.
	 * Endpoint paths such as auth/access_token are appended directly, so the value must end with a
	 * slash.
	 */
	private static final String baseUrl = System.getProperty("weiju.base.url", "http://api.doorphone.example:8888/v1.0/");
	
	/**
	 * Returns one of the two shared clients after setting its timeout in milliseconds.
	 */
	private static AsyncHttpClient selectClient(int timeout) {
		AsyncHttpClient client;
		// If the current thread is the main one, we use the asynchronous client, otherwise we use the synchronous one
		if (Thread.currentThread().getId() == 1) {
			mainClient.setTimeout(timeout);
			client = mainClient;
		} else {
			backgroundClient.setTimeout(timeout);
			client = backgroundClient;
		}
		return client;
	}
	
	/**
	 * Posts the five fields as a JSON body to auth/access_token. A null argument drops its key
	 * from the body, because JSONObject.put with a null value removes the mapping.
	 */
	public static RequestHandle getAccessToken(Context context, String grant_type, String client_id, String client_secret, String uuid, String user_id, ResultCallback<TokenInfo> callback){
		Map<String, Object> jsonEntity = new HashMap<String, Object>();
		jsonEntity.put("grant_type", grant_type);
		jsonEntity.put("client_id", client_id);
		jsonEntity.put("client_secret", client_secret);
		jsonEntity.put("uuid", uuid);
		jsonEntity.put("user_id", user_id);
		return postJson(context, baseUrl + "auth/access_token", jsonEntity, 5000, TokenInfo.class, callback);
	}
	
	public static RequestHandle getApartmentList(Context context, String access_token, int cursor,Integer count,long start_time,ResultCallback<ApartmentInfoList> callback){
		// cursor is always sent. count is added only when non-null, and start_time only when
		// nonzero, so 0 sends no time bound. For example, cursor 0, count 20 and start_time 0 end
		// the URL with ...&cursor=0&count=20.
		String url = baseUrl + "apartment/list?" + "access_token" + "="+ access_token+"&"+ "cursor" +"="+cursor;
		if(count!=null){
			url=url+"&"+"count"+"="+count;
		}
		if(start_time!=0){
			url = url+"&"+"start_time"+"="+start_time;
		}
		// The params map is null because every value is already in the URL.
		return getWithParams(context,url, null, 5000, ApartmentInfoList.class, callback);
	}
	
	public static RequestHandle getApartmentDetail(Context context, String access_token, String apartment_token,ResultCallback<ApartmentInfo> callback){
		String url = baseUrl + "apartment/detail?" + "access_token" + "="+ access_token+"&"+ "apartment_token" +"="+apartment_token;
		// Sent as a POST with no body: the null map leaves the entity null, and both tokens travel
		// in the query string.
		return postJson(context,url,null,5000,ApartmentInfo.class,callback);
	}
	
	public static RequestHandle unbindApartment(Context context, String access_token, String apartment_token,ResultCallback<Info> callback){
		String url = baseUrl + "apartment/unbind?" + "access_token" + "="+ access_token+"&"+ "apartment_token" +"="+apartment_token;
		// The reply is parsed as a plain Info, so only its error code and message decide success
		// or failure.
		return postJson(context,url,null,5000,Info.class,callback);
	}
	
	public static RequestHandle bindApartment(Context context, String binding_type, String binding_code,String community_city, String community_name, String community_address, String access_token, ResultCallback<ApartmentInfo> callback){
		// Only access_token goes in the URL; the binding details go in the JSON body.
		String url = baseUrl + "apartment/bind?" + "access_token" + "=" + access_token;
		Map<String, Object> jsonEntity = new HashMap<String, Object>();
		jsonEntity.put("bind_type",binding_type);
		// A bind_type of "info" sends city, community name and address under apartment_* keys and
		// ignores binding_code. Any other type, including null, sends binding_code as
		// apartment_code instead.
		if("info".equals(binding_type)){
			jsonEntity.put("apartment_city", community_city);
			jsonEntity.put("apartment_community", community_name);
			jsonEntity.put("apartment_address", community_address);
		}else{
			jsonEntity.put("apartment_code",binding_code);
		}
		return postJson(context,url,jsonEntity,5000,ApartmentInfo.class,callback);
	}
	
	public static RequestHandle getUnlockedList(Context context, int cursor,Integer count,long start_time,String access_token, String apartment_token, ResultCallback<UnlockInfoList> callback){
		// Uses the same paging rules as getApartmentList, with apartment_token added to the query.
		String url = baseUrl + "unlocked/list?" + "access_token" + "="+ access_token+"&"+ "apartment_token" +"="+apartment_token+"&"+ "cursor" +"="+cursor;
		if(count!=null){
			url=url+"&"+"count"+"="+count;
		}
		if(start_time!=0){
			url = url+"&"+"start_time"+"="+start_time;
		}
		return getWithParams(context,url,null,5000,UnlockInfoList.class,callback);
	}
	
	public static RequestHandle getCallList(Context context, int cursor,Integer count,long start_time,String access_token, String apartment_token, ResultCallback<CallInfoList> callback){
		// Uses the same paging rules as getUnlockedList, but against call/list and parsed as a
		// CallInfoList.
		String url = baseUrl + "call/list?" + "access_token" + "="+ access_token+"&"+ "apartment_token" +"="+apartment_token+"&"+ "cursor" +"="+cursor;
		if(count!=null){
			url=url+"&"+"count"+"="+count;
		}
		if(start_time!=0){
			url = url+"&"+"start_time"+"="+start_time;
		}
		return getWithParams(context,url,null,5000,CallInfoList.class,callback);
	}
	
	public static RequestHandle getVoipInfo(Context context, String access_token,ResultCallback<VoipInfo> callback){
		// Needs only the access token; the reply is parsed into VoipInfo.
		String url = baseUrl + "voip/info?" + "access_token" + "="+ access_token;
		return getWithParams(context, url, null, 5000, VoipInfo.class, callback);
	}
	
	public static RequestHandle createWave(Context context,Integer effect_time,Integer expired, Integer count, String access_token, String apartment_token,ResultCallback<WaveInfo> callback){
		String url = baseUrl + "unlocked/wave/create?"+ "access_token" + "="+ access_token + "&" + "apartment_token" + "=" + apartment_token;
		Map<String, Object> jsonEntity = new HashMap<String, Object>();
		// Each of effect_time, expired and count is sent only when non-null. If all three are
		// null, the map is empty and postJson sends the POST with no body.
		if(effect_time!=null){
			jsonEntity.put("effect_time", effect_time);
		}
		if(expired!=null){
			jsonEntity.put("expired", expired);
		}
		if(count!=null){
			jsonEntity.put("count", count);
		}
		return postJson(context,url,jsonEntity,5000,WaveInfo.class,callback);
	}
	
	public static RequestHandle deleteWave(Context context,int wave_id, String access_token, String apartment_token,ResultCallback<Info> callback){
		String url = baseUrl + "unlocked/wave/delete?"+ "access_token" + "="+ access_token + "&" + "apartment_token" + "=" + apartment_token;
		Map<String, Object> jsonEntity = new HashMap<String, Object>();
		// wave_id is autoboxed and written into the JSON body as a number.
		jsonEntity.put("wave_id", wave_id);
		return postJson(context,url,jsonEntity,5000,Info.class,callback);
	}
	
	public static RequestHandle getWaveList(Context context, String access_token, String apartment_token,int cursor,Integer count,long start_time,ResultCallback<WaveInfoList> callback){
		// Paging follows the other list calls: count is sent when non-null and start_time when
		// nonzero.
		String url = baseUrl + "wave/list?"+ "access_token" + "="+ access_token + "&" + "apartment_token" + "=" + apartment_token+"&"+"cursor"+"="+cursor;
		if(count!=null){
			url=url+"&"+"count"+"="+count;
		}
		if(start_time!=0){
			url=url+"&"+"start_time"+"="+start_time;
		}
		return getWithParams(context,url,null,5000,WaveInfoList.class,callback);
	}
	
	/**
	 * Appends each map entry as &key=value after the existing query, so the URL must already
	 * contain a '?'. Every caller here passes null, so the URL goes out as built.
	 */
	private static <Result extends Info> RequestHandle getWithParams(Context context,String url, Map<String,Object> params,int timeout,Class<Result> resultClass,ResultCallback<Result> callback){
		if(params!=null&&!params.isEmpty()){
			for(Map.Entry<String, Object> entry:params.entrySet()){
				url=url+"&"+entry.getKey()+"="+entry.getValue();
			}
		}
		return selectClient(5000).get(context, url, new JsonResponseHandler<Result>(resultClass,callback));
	}
	
	/**
	 * Builds a UTF-8 JSON body from the map; a null or empty map sends the POST with no entity. An
	 * exception while building is printed, and the request still goes out with the entity left
	 * null.
	 */
	private static <Result extends Info> RequestHandle postJson(Context context, String url, Map<String, Object> jsonEntity, int timeout, Class<Result> resultClass, ResultCallback<Result> callback) {
		StringEntity entity = null;
		try {
			if (jsonEntity != null && !jsonEntity.isEmpty()) {
				JSONObject json = new JSONObject();
				for (Map.Entry<String, Object> entry : jsonEntity.entrySet()) {
					json.put(entry.getKey(), entry.getValue());
				}
				// The explicit utf-8 charset makes non-ASCII values go out as UTF-8 bytes.
				entity = new StringEntity(json.toString(), "utf-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The application/json content type is declared even when the entity is null.
		return selectClient(timeout).post(context, url, entity, "application/json",new JsonResponseHandler<Result>(resultClass, callback));
	}

}
