/*
 * Reverses a character-offset cipher. The last hex digit gives a key length n, the n characters
 * before it are the key, and each earlier character is shifted down by the repeating key.
 */
package com.ralrelia.codec;

/**
 * 解码工具类
 *
 */
public class StringDecoder {
	
	private StringDecoder(){
		// 工具类,防止实例化
	}
	
	/**
	 * 密文到明文解密
	 */
	public static String decode(String str) throws EncodeException{
		synchronized (StringDecoder.class) {
			return decodeInternal(str);
		}
	}
	
	private static String decodeInternal(String str) throws EncodeException{
		try {
			StringBuilder sb = new StringBuilder();
			// 十六进制下的最后一位值
			char lastPwdChar = str.substring(str.length() - 1).charAt(0);
			int offset = Integer.parseInt(String.valueOf(lastPwdChar), 16);
			// 取得偏移密码
			String offsetPwd = str.substring(str.length() - offset - 1);
			// 取得最终密文
			String finalPwd = str.substring(0, str.length() - offset - 1);
			// 循环解码过程
			for (int i = 0; i < finalPwd.length(); i++) {
				char per = finalPwd.charAt(i);
				char per1 = offsetPwd.charAt(i % offset);
				sb.append((char) (per - per1));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			throw new EncodeException();
		}
	}
}
