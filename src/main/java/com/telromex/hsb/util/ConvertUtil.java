/*
 * Null-safe conversion of any object to its text form.
 */
package com.telromex.hsb.util;

public class ConvertUtil {

	/**
	 * null 返回空串，否则返回其文本
	 */
	public static String getParamString(Object param) {
		return param == null ? "" : param.toString();
	}
}
