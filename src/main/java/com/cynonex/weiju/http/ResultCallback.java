package com.cynonex.weiju.http;

/**
 * Receives either a parsed API response, which may still carry an error code, or an error code
 * paired with its Throwable.
 */
public interface ResultCallback<Result> {
	
	//请求成功，但可能API返回错误码
	void success(Result response);
	
	//请求失败
	void failure(int errCode, Throwable error);
}
