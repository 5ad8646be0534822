/*
 * Checked exception with a fixed message, thrown by StringDecoder when decoding fails.
 */
package com.ralrelia.codec;

/**
 * 解码异常类
 *
 */
public class EncodeException extends Exception{

	public EncodeException(){
		super("编码异常!");
	}
}
