/*
 * Serializable base for API responses, holding an integer error code and an error message that are
 * exposed through getters only, with no setters.
 */
package com.cynonex.weiju.info;

import java.io.Serializable;

/**
 * 接口返回的基础信息: 错误码不为0时表示请求失败
 */
public class Info implements Serializable {

	private static final long serialVersionUID = 1L;
	private int error_code;
	private String error_message;

	public int getError_code() {
		return error_code;
	}
	public String getError_message() {
		return error_message;
	}

}
