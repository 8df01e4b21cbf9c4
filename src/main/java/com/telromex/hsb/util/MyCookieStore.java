/*
 * Process-wide slot for one cookie store; it is null until setCookieStore is called, and each call
 * replaces the last store.
 */
package com.telromex.hsb.util;

import org.apache.http.client.CookieStore;

/**
 * 保存会话 cookie，供之后的请求使用
 */
public class MyCookieStore {
	private static CookieStore cookieStore;

	public static CookieStore getCookieStore() {
		return cookieStore;
	}

	public static void setCookieStore(CookieStore store) {
		cookieStore = store;
	}
}
