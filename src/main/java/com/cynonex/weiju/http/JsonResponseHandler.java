/*
 * Adapts the loopj JSON handler so each HTTP reply is parsed by Gson into a caller-chosen Info
 * subclass on a background thread, then routed to a ResultCallback. The library calls
 * parseResponse, which delegates to parseResult. Its Object-typed onSuccess and onFailure cast the
 * parsed value and forward it to the typed overloads. A successful reply whose body has a nonzero
 * error code is reported as a failure with that code. Because parseResult returns null for failure
 * bodies, transport failures report the HTTP status code.
 */
package com.cynonex.weiju.http;

import android.text.TextUtils;
import android.util.Log;

import com.cynonex.weiju.WeijuException;
import com.cynonex.weiju.info.Info;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

public class JsonResponseHandler<Result extends Info> extends BaseJsonHttpResponseHandler {
	
	protected final String logTag = "weiju_sdk";
	private ResultCallback<Result> callback;
	/**
	 * This is the class Gson deserializes into; it must extend Info so that getError_code and
	 * getError_message are available on the result.
	 */
	private Class<Result> resultClass;
	
	public JsonResponseHandler(Class<Result> resultClass,ResultCallback<Result> callback) {
		super();
		this.resultClass = resultClass;
		this.callback = callback;
	}
	
	// Callbacks
	public void onSuccess(int statusCode, Header[] headers, String rawResponse, Result response) {
		// An empty or unparsed body leaves response null, and in that case the callback is not
		// called at all.
		if(callback!=null&&response!=null){
			// An error_code of 0 means the API accepted the request. Any other value becomes a
			// failure that carries the server's message wrapped in a WeijuException.
			if(response.getError_code()!=0){
				callback.failure(response.getError_code(), new WeijuException(response.getError_message()));
			}else{
				callback.success(response);
			}
		}
		
	}
	
	public void onFailure(int statusCode, Header[] headers,Throwable throwable, String rawResponse, Result response) {
		if(callback!=null){
			// A parsed body only reaches this point if parseResult is overridden, because the base
			// version returns null whenever isFailure is true.
			if(response!=null){
				Log.e(logTag,"failure_code_1:"+response.getError_code());
				callback.failure(response.getError_code(), throwable);
			}else{
				Log.e(logTag,"failure_code_2:"+statusCode);
				if(response==null){
					Log.e(logTag,"is null");
				}
				// Without a parsed body, the HTTP status is used as the error code; for example, a
				// 404 reply is reported as code 404.
				callback.failure(statusCode, throwable);
			}
		}
	}
	
	// Pre-processing of messages (executes in background threadpool thread)
	@Override
	protected Object parseResponse(String responseBody, boolean isFailure) {
		return parseResult(responseBody, isFailure);
	}
	
	// Pre-processing of messages (executes in background threadpool thread)
	protected Result parseResult(String responseBody, boolean isFailure) {
		Result result = null;
		// Failure bodies and empty bodies yield null. Non-empty success bodies are deserialized
		// into resultClass with the Gson instance shared from WeijuHttpApi.
		if (!isFailure && !TextUtils.isEmpty(responseBody)) {
			result = WeijuHttpApi.gson.fromJson(responseBody, resultClass);
		}
		return result;
	}
	
	// INTERNAL HANDLER DO NOT OVERRIDE
	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseBody, Object response) {
		// The unchecked cast holds because parseResponse only ever returns parseResult's Result or
		// null.
		onSuccess(statusCode, headers, responseBody,(Result) response);
	}
	
	// INTERNAL HANDLER DO NOT OVERRIDE
	@SuppressWarnings("unchecked")
	@Override
	public void onFailure(int statusCode, Header[] headers,Throwable throwable, String responseBody, Object response) {
		// Same bridge as onSuccess: the failure-side object comes from parseResult too, so it is a
		// Result or null.
		onFailure(statusCode, headers,throwable, responseBody, (Result)response);
	}

}
