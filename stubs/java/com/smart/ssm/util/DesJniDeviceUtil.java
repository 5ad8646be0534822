package com.smart.ssm.util;

import java.nio.charset.Charset;

/**
 * Stand-in for the door vendor's native DES key decoder (JNI), which is not available. A V3 key
 * here carries its plain text, "<json>,<trailer>", as pairs of hex digits (UTF-8); a key that is
 * not whole hex pairs decodes to the empty string.
 */
public class DesJniDeviceUtil {

	public static String decode(String key) {
		if (key == null || key.length() % 2 != 0) {
			return "";
		}
		byte[] plain = new byte[key.length() / 2];
		for (int i = 0; i < plain.length; i++) {
			int high = Character.digit(key.charAt(2 * i), 16);
			int low = Character.digit(key.charAt(2 * i + 1), 16);
			if (high < 0 || low < 0) {
				return "";
			}
			plain[i] = (byte) ((high << 4) | low);
		}
		return new String(plain, Charset.forName("UTF-8"));
	}
}
