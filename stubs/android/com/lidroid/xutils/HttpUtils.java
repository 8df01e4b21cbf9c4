/*
 * Stand-in for xUtils 2's com.lidroid.xutils.HttpUtils (the library is not served): sends the
 * request off the main thread through Apache HttpClient and calls back on the main thread. A
 * transport error or an HTTP status of 300 or more is onFailure.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpCache;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each request on a shared, unbounded thread pool and posts the outcome to the main thread.
 * Unlike xUtils 2, send returns no handler that could cancel the request, no onStart callback is
 * made, and a failed request is not retried.
 */
@SuppressWarnings("deprecation")
public class HttpUtils {
	public static final HttpCache sHttpCache = new HttpCache();

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final DefaultHttpClient httpClient = new DefaultHttpClient();

	public HttpUtils configCookieStore(CookieStore cookieStore) {
		if (cookieStore != null) {
			httpClient.setCookieStore(cookieStore);
		}
		return this;
	}

	public HttpClient getHttpClient() {
		return httpClient;
	}

	public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	public <T> void send(HttpMethod method, String url, RequestParams params, final RequestCallBack<T> callBack) {
		final HttpRequestBase request = createRequest(method, url);
		if (params != null) {
			for (BasicHeader header : params.getHeaders()) {
				request.setHeader(header);
			}
			HttpEntity entity = params.getEntity();
			if (entity != null && request instanceof HttpEntityEnclosingRequestBase) {
				((HttpEntityEnclosingRequestBase) request).setEntity(entity);
			}
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpResponse response = httpClient.execute(request);
					int status = response.getStatusLine().getStatusCode();
					final String body = response.getEntity() == null ? null
							: EntityUtils.toString(response.getEntity(), "UTF-8");
					if (status >= 300) {
						fail(callBack, new HttpException(status, response.getStatusLine().getReasonPhrase()));
					} else {
						succeed(callBack, body);
					}
				} catch (Exception e) {
					fail(callBack, new HttpException(e));
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	private <T> void succeed(final RequestCallBack<T> callBack, final String body) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(new ResponseInfo<T>((T) body));
			}
		});
	}

	private <T> void fail(final RequestCallBack<T> callBack, final HttpException error) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, error.getMessage());
			}
		});
	}

	private static HttpRequestBase createRequest(HttpMethod method, String url) {
		switch (method) {
		case POST:
			return new HttpPost(url);
		case PUT:
			return new HttpPut(url);
		case DELETE:
			return new HttpDelete(url);
		default:
			return new HttpGet(url);
		}
	}
}
