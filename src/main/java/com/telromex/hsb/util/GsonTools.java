/*
 * Parses a server response body into a RemoteServiceResponse whose payload type is chosen at
 * runtime: a single bean, a list of beans or a string-keyed map. Every variant goes through parse,
 * which turns bad input into null instead of an exception.
 */
package com.telromex.hsb.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.telromex.hsb.bean.RemoteServiceResponse;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * 把服务器返回的报文解析为 RemoteServiceResponse；报文不是这种格式时返回 null。
 */
public class GsonTools {

	/**
	 * @param datePattern 日期格式，为 null 时使用默认格式
	 */
	public static <T> RemoteServiceResponse<T> getBean(Object body, Class<T> cls, String datePattern) {
		// getParameterized builds RemoteServiceResponse<cls> at runtime, since the generic T is
		// erased.
		return parse(body, TypeToken.getParameterized(RemoteServiceResponse.class, cls).getType(), datePattern);
	}

	public static <T> RemoteServiceResponse<T> getSimpleBean(Object body, Class<T> cls) {
		return getBean(body, cls, null);
	}

	public static <T> RemoteServiceResponse<List<T>> getBeanList(Object body, Class<T> cls, String datePattern) {
		Type listType = TypeToken.getParameterized(List.class, cls).getType();
		return parse(body, TypeToken.getParameterized(RemoteServiceResponse.class, listType).getType(), datePattern);
	}

	public static RemoteServiceResponse<Map<String, Object>> getBeanMap(Object body) {
		// The anonymous subclass captures the full generic type for Gson.
		return parse(body, new TypeToken<RemoteServiceResponse<Map<String, Object>>>() {}.getType(), null);
	}

	private static <R> R parse(Object body, Type type, String datePattern) {
		if (body == null) {
			return null;
		}
		try {
			JsonElement element = JsonParser.parseString(body.toString());
			// A JSON array, a primitive, or an object without returnCode is treated as not a
			// response.
			if (!element.isJsonObject() || !element.getAsJsonObject().has("returnCode")) {
				return null;
			}
			// A fresh Gson is built on each call because the date pattern can differ between
			// calls.
			GsonBuilder builder = new GsonBuilder();
			if (datePattern != null) {
				builder.setDateFormat(datePattern);
			}
			Gson gson = builder.create();
			return gson.fromJson(element, type);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
