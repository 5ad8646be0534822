package net.tsz.afinal.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for afinal's request parameters (net.tsz.afinal.http.AjaxParams), which no registry
 * serves: the form fields of one request, in the order they were put; putting a key again
 * replaces its value.
 */
public class AjaxParams {

	final Map<String, String> urlParams = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}
}
