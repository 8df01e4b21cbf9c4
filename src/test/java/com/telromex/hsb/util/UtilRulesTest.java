/*
 * Plain JUnit tests, with no Android runtime, for the helpers the screens rely on. They cover the
 * mobile number, resident id and bank card checks, exact float addition, MD5 digests, and
 * percent-encoding of Chinese parts of a path. They also check that GsonTools parses success and
 * error replies into RemoteServiceResponse with object, list and map payloads, and returns null
 * for bodies it cannot read. KeyValueBean equality is decided by item key alone.
 */
package com.telromex.hsb.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telromex.hsb.bean.KeyValueBean;
import com.telromex.hsb.bean.NurseInfo;
import com.telromex.hsb.bean.RemoteServiceResponse;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/** The rules that the jobs rest on: input checks, money arithmetic, digests and reply parsing. */
public class UtilRulesTest {

	@Test
	public void mobileNumbersAreElevenDigitsStartingWithOne() {
		// Only eleven digits with a leading 1 pass; a wrong first digit, ten or twelve digits, a
		// letter or null fail.
		assertTrue(CheckUtil.isMobileNO("13912345678"));
		assertFalse(CheckUtil.isMobileNO("23912345678"));
		assertFalse(CheckUtil.isMobileNO("1391234567"));
		assertFalse(CheckUtil.isMobileNO("139123456789"));
		assertFalse(CheckUtil.isMobileNO("1391234567a"));
		assertFalse(CheckUtil.isMobileNO(null));
	}

	@Test
	public void residentIdNeedsEighteenCharactersABirthDateAndItsCheckDigit() {
		// The check returns an empty string for a valid id and a message otherwise; the final X
		// passes in either case.
		assertEquals("", CheckUtil.IDCardValidate("11010519491231002X"));
		assertEquals("", CheckUtil.IDCardValidate("11010519491231002x"));
		assertEquals("", CheckUtil.IDCardValidate("32031119900101123X"));
		// The failures are a wrong last digit, month 13, sixteen characters, and a letter within
		// the body.
		assertNotEquals("", CheckUtil.IDCardValidate("110105194912310021"));
		assertNotEquals("", CheckUtil.IDCardValidate("11010519491331002X"));
		assertNotEquals("", CheckUtil.IDCardValidate("1101051949123100"));
		assertNotEquals("", CheckUtil.IDCardValidate("11010519491231A02X"));
		assertNotEquals("", CheckUtil.IDCardValidate(null));
	}

	@Test
	public void bankCardsAreDigitsWithALuhnCheckDigit() {
		// The last digit must satisfy the Luhn sum; changing it from 1 to 2 fails, as do a letter
		// and the empty string.
		assertTrue(CheckUtil.checkBankCard("6222021234567890128"));
		assertTrue(CheckUtil.checkBankCard("4111111111111111"));
		assertFalse(CheckUtil.checkBankCard("4111111111111112"));
		assertFalse(CheckUtil.checkBankCard("41111111111111a1"));
		assertFalse(CheckUtil.checkBankCard(""));
	}

	@Test
	public void floatAdditionHasNoBinaryRoundingError() {
		// A delta of 0 demands exact results: 120 + 30.5 must give 150.5, and 0.1 + 0.2 must give
		// exactly 0.3f.
		assertEquals(150.5f, FloatArith.add(120f, 30.5f), 0f);
		assertEquals(0.3f, FloatArith.add(0.1f, 0.2f), 0f);
	}

	@Test
	public void md5IsThirtyTwoLowerCaseHexDigits() {
		// Digests are 32 lower-case hex characters.
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Util.string2MD5("123456"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Util.string2MD5(""));
	}

	@Test
	public void pathsKeepSlashesAndEncodeTheirChineseParts() {
		// The slashes and ASCII parts stay as they are; each of the two Chinese characters becomes
		// its three UTF-8 bytes, six percent escapes in all. Null gives "".
		assertEquals("photos/1/%E7%85%A7%E7%89%87.jpg", StringUtils.resolveCNEncoder("photos/1/照片.jpg"));
		assertEquals("", StringUtils.resolveCNEncoder(null));
	}

	@Test
	public void repliesParseIntoTheirPayloadsAndOtherBodiesGiveNull() {
		// getBean fills returnValue with a NurseInfo, so its id and balance can be read.
		RemoteServiceResponse<NurseInfo> nurse = GsonTools.getBean(
				"{\"returnCode\":0,\"strDescription\":\"成功\",\"returnValue\":{\"id\":7,\"registerName\":\"13912345678\",\"balance\":12.5}}",
				NurseInfo.class, null);
		assertEquals(0, nurse.getReturnCode());
		assertEquals(Integer.valueOf(7), nurse.getReturnValue().getId());
		assertEquals(12.5f, nurse.getReturnValue().getBalance(), 0f);

		// A refusal still parses, keeping its code 6 and its description.
		RemoteServiceResponse<Boolean> refused = GsonTools.getSimpleBean(
				"{\"returnCode\":6,\"strDescription\":\"帐号或密码错误\",\"returnValue\":null}", Boolean.class);
		assertEquals(6, refused.getReturnCode());
		assertEquals("帐号或密码错误", refused.getStrDescription());

		RemoteServiceResponse<List<KeyValueBean>> list = GsonTools.getBeanList(
				"{\"returnCode\":0,\"returnValue\":[{\"itemKey\":11,\"itemValue\":\"北京市\"},{\"itemKey\":31,\"itemValue\":\"上海市\"}]}",
				KeyValueBean.class, null);
		assertEquals("上海市", list.getReturnValue().get(1).getItemValue());

		RemoteServiceResponse<Map<String, Object>> map = GsonTools.getBeanMap(
				"{\"returnCode\":0,\"returnValue\":{\"idNoPhoto\":\"photos/1/a.jpg\"}}");
		assertEquals("photos/1/a.jpg", map.getReturnValue().get("idNoPhoto"));

		// An HTML page, JSON without the reply fields, and null all give null instead of throwing.
		assertNull(GsonTools.getBeanMap("<html>502 Bad Gateway</html>"));
		assertNull(GsonTools.getSimpleBean("{\"error\":\"x\"}", Integer.class));
		assertNull(GsonTools.getSimpleBean(null, Integer.class));
	}

	@Test
	public void aPickedChoiceEqualsTheRestoredOneWithTheSameKey() {
		// The restored bean has only a key; equality follows the key, so it equals the picked bean
		// until the key changes from 11 to 31.
		KeyValueBean restored = new KeyValueBean();
		restored.setItemKey(11);
		KeyValueBean picked = new KeyValueBean();
		picked.setItemKey(11);
		picked.setItemValue("北京市");
		assertEquals(restored, picked);
		picked.setItemKey(31);
		assertNotEquals(restored, picked);
	}
}
