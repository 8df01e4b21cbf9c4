/*
 * Maps the stored sex key strings to display text and back, falling back to the secrecy entry for
 * anything unknown.
 */
package com.telromex.hsb.constant;

//性别 (0:女性  1：男性 2：保密)
public enum SexEnum {
	//字典类型 - 性别
	SEX_FEMALE("0","女"),
	SEX_MALE("1","男"),
	SEX_SECRECY("2","保密");
	
	private String sexKey;
	private String sexValue;
	
	private SexEnum(String sexKey,String sexValue){
		this.sexKey = sexKey;
		this.sexValue = sexValue; 
	}
	
	/**
	 * The key match ignores case; an unknown or null key returns 保密.
	 */
	public static String geSexValue(String sexKey){
		for (SexEnum c : SexEnum.values()) {
			if (c.getSexKey().equalsIgnoreCase(sexKey)) {
				return c.getSexValue();
			}
		}
		return "保密";
	}
	
	/**
	 * Looks up in the other direction, by display text; text with no match returns "2", the key of
	 * SEX_SECRECY.
	 */
	public static String geSexKey(String sexValue){
		for (SexEnum c : SexEnum.values()) {
			if (c.getSexValue().equalsIgnoreCase(sexValue)) {
				return c.getSexKey();
			}
		}
		return "2";
	}

	public String getSexKey() {
		return sexKey;
	}

	public void setSexKey(String sexKey) {
		this.sexKey = sexKey;
	}

	public String getSexValue() {
		return sexValue;
	}

	public void setSexValue(String sexValue) {
		this.sexValue = sexValue;
	}

}
