/*
 * Stand-in for xUtils 2's com.lidroid.xutils.exception.HttpException (the library is not served):
 * a failed request; its message carries the HTTP status when the server answered.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	public HttpException(int statusCode, String reason) {
		super(statusCode + " " + reason);
	}

	public HttpException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
