/*
 * Static string helpers: null or empty and blank checks, plus a path encoder. The encoder walks
 * the string by code point, copies ASCII as is, and URL-encodes every other character as UTF-8.
 */
package com.telromex.hsb.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return str != null && str.trim().length() != 0;
	}

	/**
	 * 对相对路径中的非 ASCII 字符做 URL 编码，保留 "/"；null 返回空串
	 */
	public static String resolveCNEncoder(String path) {
		if (path == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < path.length(); ) {
			int codePoint = path.codePointAt(i);
			String ch = new String(Character.toChars(codePoint));
			// Code points below 0x80 are ASCII, so "/" passes through unencoded. For example,
			// "a/中" becomes "a/%E4%B8%AD". Stepping by charCount keeps a surrogate pair together
			// as one character.
			if (codePoint < 0x80) {
				builder.append(ch);
			} else {
				try {
					builder.append(URLEncoder.encode(ch, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					builder.append(ch);
				}
			}
			i += Character.charCount(codePoint);
		}
		return builder.toString();
	}
}
