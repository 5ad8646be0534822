package com.cynonex.weiju.callback;

/**
 * An outcome callback that delivers a typed Result on success or an integer error code on failure.
 */
public interface ObjectCallback<Result> {
	
	//成功回调
	void success(Result result);
	//失败回调
	void failure(int errCode);
}
