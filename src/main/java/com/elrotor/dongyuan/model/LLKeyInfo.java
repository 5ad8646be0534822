/*
 * Wraps a single data payload that holds lists of SDK keys and device codes plus a QR code string.
 */
package com.elrotor.dongyuan.model;

import com.elrotor.dongyuan.dataclass.DataClass;

import java.io.Serializable;
import java.util.List;

public class LLKeyInfo extends DataClass implements Serializable {
	private static final long serialVersionUID = 1L;

	public LLKey data;

	/**
	 * As a non-static inner class, each LLKey keeps a reference to its enclosing LLKeyInfo, and
	 * Java serialization writes that reference too.
	 */
	public class LLKey implements Serializable {
		private static final long serialVersionUID = 1L;

		public List<String> sdkKey;
		public List<String> deviceCode;
		public String QRCode;
	}

}
