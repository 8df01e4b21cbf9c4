/*
 * Stand-in for xUtils 2's com.lidroid.xutils.http.RequestParams (the library is not served):
 * headers and a body; body parameters make a form body, or a multipart body once a file is added.
 */
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
	private final List<BasicHeader> headers = new ArrayList<BasicHeader>();
	private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();
	private HttpEntity bodyEntity;

	public void addHeader(String name, String value) {
		headers.add(new BasicHeader(name, value));
	}

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new BasicNameValuePair(name, value));
	}

	public void addBodyParameter(String name, File file) {
		fileParams.put(name, file);
	}

	public List<BasicHeader> getHeaders() {
		return headers;
	}

	/**
	 * The entity to send: the one set, else a multipart body when files were added, else a form body.
	 */
	public HttpEntity getEntity() {
		if (bodyEntity != null) {
			return bodyEntity;
		}
		if (!fileParams.isEmpty()) {
			MultipartEntity multipart = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, StandardCharsets.UTF_8);
			for (NameValuePair param : bodyParams) {
				multipart.addPart(param.getName(), StringBody.create(param.getValue() == null ? "" : param.getValue(),
						"text/plain", StandardCharsets.UTF_8));
			}
			for (Map.Entry<String, File> file : fileParams.entrySet()) {
				multipart.addPart(file.getKey(), new FileBody(file.getValue()));
			}
			return multipart;
		}
		if (!bodyParams.isEmpty()) {
			return new UrlEncodedFormEntity(bodyParams, StandardCharsets.UTF_8);
		}
		return null;
	}
}
