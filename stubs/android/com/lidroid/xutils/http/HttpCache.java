/*
 * Stand-in for xUtils 2's com.lidroid.xutils.http.HttpCache (the library is not served). This
 * stand-in keeps no responses, so every request reaches the server and clear() has nothing to drop.
 */
package com.lidroid.xutils.http;

public class HttpCache {
	public void clear() {
	}
}
