package com.sina.weibo.sdk.exception;

/**
 * Stand-in for the Weibo SDK's error (com.sina.weibo.sdk.exception.WeiboException), which no
 * registry serves.
 */
public class WeiboException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
