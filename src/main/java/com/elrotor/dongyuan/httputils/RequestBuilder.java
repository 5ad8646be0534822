/*
 * Turns a RequestObject into a request URL string: a base URL chosen by type, then the method
 * name, then "?" and key=value pairs joined by "&". Pair order follows HashMap iteration, so it is
 * not fixed.
 */
package com.elrotor.dongyuan.httputils;

import com.elrotor.dongyuan.common.CommonData;

import java.util.HashMap;
import java.util.Iterator;

public class RequestBuilder {
	public static String build(RequestObject reqObj) {
		String url = CommonData.getUrl(true);
		// Only the exact type url_type_decoration switches the base; a null or any other type
		// keeps getUrl(true).
		if ("url_type_decoration".equals(reqObj.type))
			url = CommonData.getUrlDecoration();
		
		StringBuffer sb = new StringBuffer();
		if (null != reqObj.map) {
			Iterator<String> keys = reqObj.map.keySet().iterator();
			while (keys.hasNext()) {
				sb.append("&");
				String key = keys.next();
				// Concatenating with an empty string turns a null map value into the text null.
				String value = "" + reqObj.map.get(key);
				sb.append(key).append("=").append(value);
			}
		}

		String param = sb.toString();
		// Drops the "&" written before the first pair, so map {a=1} gives a=1; an empty or null
		// map leaves nothing after "?".
		if (null != param && param.startsWith("&"))
			param = param.substring(1);
		return new StringBuilder(String.valueOf(url)).append(reqObj.method).append("?")
				.append(param).toString();
	}

	public static class RequestObject {
		public HashMap<String, Object> map = new HashMap<String, Object>();
		public String type;
		public String method;
	}

}
