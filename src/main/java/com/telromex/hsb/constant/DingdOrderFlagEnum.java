/*
 * Order flags, each pairing a numeric key with its display text; the keys run from 1 to 5.
 */
package com.telromex.hsb.constant;

public enum DingdOrderFlagEnum {
	INFO_CONFIRM(1,"信息确认"),
	PRIOR_PREPARE(2,"诊前准备"),
	PRIOR_NOTICE(3,"诊前通知"),
	GET_TICKET(4,"获取诊号"),
	PATIENT_ARRIVAL(5,"患者到达");
	
	private int flagKey;
	private String flagDesc;
	
	private DingdOrderFlagEnum(int flagKey,String flagDesc){
		this.flagKey = flagKey;
		this.flagDesc = flagDesc; 
	}
	
	/**
	 * Searches the constants one by one; a key outside 1 to 5 returns null, so callers must handle
	 * a missing label.
	 */
	public static String getFlagDesc(int flagKey) {
		for (DingdOrderFlagEnum c : DingdOrderFlagEnum.values()) {
			if (c.getFlagKey() == flagKey) {
				return c.getFlagDesc();
			}
		}
		return null;
	}

	public int getFlagKey() {
		return flagKey;
	}

	public void setFlagKey(int flagKey) {
		this.flagKey = flagKey;
	}

	public String getFlagDesc() {
		return flagDesc;
	}

	public void setFlagDesc(String flagDesc) {
		this.flagDesc = flagDesc;
	}
}
