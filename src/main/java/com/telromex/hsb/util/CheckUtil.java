/*
 * Static input checks: isMobileNO and checkBankCard return booleans, while IDCardValidate returns
 * an empty string on success and a reason text otherwise.
 */
package com.telromex.hsb.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 输入校验：手机号、身份证号、银行卡号。
 */
public class CheckUtil {
	private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String ID_CHECK_CODES = "10X98765432";

	/**
	 * 大陆手机号：11 位数字，以 1 开头
	 */
	public static boolean isMobileNO(String mobile) {
		// matches() requires the whole string to fit, so a trailing space makes the check fail.
		return mobile != null && mobile.matches("1\\d{10}");
	}

	/**
	 * 校验 18 位居民身份证号，有效时返回空串，否则返回原因
	 */
	public static String IDCardValidate(String idCard) {
		if (idCard == null || idCard.length() != 18) {
			return "身份证号码长度应该为18位";
		}
		// Uppercasing lets a lowercase final x match the X in the check-character table.
		String upper = idCard.toUpperCase();
		if (!upper.substring(0, 17).matches("\\d{17}")) {
			return "身份证号码前17位应为数字";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing rejects impossible dates such as day 30 of month 02.
		format.setLenient(false);
		try {
			Date birthday = format.parse(upper.substring(6, 14));
			if (birthday.after(new Date()) || Integer.parseInt(upper.substring(6, 10)) < 1900) {
				return "身份证生日不在有效范围";
			}
		} catch (ParseException e) {
			return "身份证生日无效";
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (upper.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		// The weighted sum of the first 17 digits, taken mod 11, picks the expected final
		// character from ID_CHECK_CODES.
		if (ID_CHECK_CODES.charAt(sum % 11) != upper.charAt(17)) {
			return "身份证校验码无效";
		}
		return "";
	}

	/**
	 * 银行卡号：全为数字且末位符合 Luhn 校验
	 */
	public static boolean checkBankCard(String cardNo) {
		if (cardNo == null || !cardNo.matches("\\d{2,}")) {
			return false;
		}
		int sum = 0;
		boolean doubled = false;
		// Starting from the last digit, every second digit is doubled, and 9 is taken off any
		// result above 9. For example, "79927398713" sums to 70, so it passes.
		for (int i = cardNo.length() - 1; i >= 0; i--) {
			int digit = cardNo.charAt(i) - '0';
			if (doubled) {
				digit *= 2;
				if (digit > 9) {
					digit -= 9;
				}
			}
			sum += digit;
			doubled = !doubled;
		}
		return sum % 10 == 0;
	}
}
