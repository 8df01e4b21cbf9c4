/*
 * Stand-in for xUtils 2's com.lidroid.xutils.http.client.HttpRequest (the library is not served):
 * only the request methods that the app uses.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		GET, POST, PUT, DELETE
	}
}
