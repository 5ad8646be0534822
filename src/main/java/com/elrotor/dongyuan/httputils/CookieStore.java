package com.elrotor.dongyuan.httputils;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 关于cookie缓存的相应操作接口
 */
public interface CookieStore {
	/**
	 * 以指定的HttpUrl为键将cookies存放到缓存中
	 * @param httpUrl
	 * @param cookies
	 */
	void add(HttpUrl httpUrl, List<Cookie> cookies);

	/**
	 * 获取到缓存中指定HttpUrl的cookies
	 * @param httpUrl
	 * @return
	 */
	List<Cookie> get(HttpUrl httpUrl);

	/**
	 * 获取到所有的cookies
	 * @return
	 */
	List<Cookie> getCookies();

	/**
	 * Removes one cookie stored under the given url; the boolean tells whether anything was
	 * removed.
	 */
	boolean remove(HttpUrl httpUrl, Cookie cookie);

	/**
	 * Clears every stored cookie for every url.
	 */
	boolean removeAll();
}
