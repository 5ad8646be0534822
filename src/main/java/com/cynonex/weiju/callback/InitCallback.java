package com.cynonex.weiju.callback;

/**
 * A two-way outcome callback: success() carries no result, and failure() carries an integer error
 * code.
 */
public interface InitCallback {
	
	//成功回调
	void success();
	//失败回调
	void failure(int errCode);
}
