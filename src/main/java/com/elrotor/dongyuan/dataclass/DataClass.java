/*
 * Common base of the response models, holding each reply's return code and message.
 */
package com.elrotor.dongyuan.dataclass;

import java.io.Serializable;

public class DataClass implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 请求接口返回码 */
	public String respCode;

	/** 请求接口返回信息 */
	public String respMsg;
}
