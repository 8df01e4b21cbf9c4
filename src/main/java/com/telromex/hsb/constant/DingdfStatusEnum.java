/*
 * Order statuses, each a numeric key with a display text; the keys run 1 to 6 and then 10 to 13,
 * with nothing in between.
 */
package com.telromex.hsb.constant;

public enum DingdfStatusEnum {
	PAID(1,"已付款,待预约"),
	APPT_FAILED(2,"预约失败"),
	TO_BE_PEIZHEN1(3,"已预约,待分配"),
	TO_BE_REFUNDED(4,"待退款"),
	REFUNDED(5,"已退款"),
	FINISHED(6,"已完成"),
	TO_BE_PEIZHEN2(10,"已分配,待就诊 "),
	ONGOING(11,"就诊开始"),
	EVALUATED(12,"已评价"),
	NURSE_FINISHED(13,"护士确认完成");
	
	private int statusKey;
	private String statusValue;
	
	private DingdfStatusEnum(int statusKey,String statusValue){
		this.statusKey = statusKey;
		this.statusValue = statusValue; 
	}
	
	/**
	 * Scans the constants for the key and returns its text; a key with no constant, such as 0 or
	 * 7, gives null.
	 */
	public static String getStatusValue(int statusKey) {
		for (DingdfStatusEnum c : DingdfStatusEnum.values()) {
			if (c.getStatusKey() == statusKey) {
				return c.getStatusValue();
			}
		}
		return null;
	}

	public int getStatusKey() {
		return statusKey;
	}

	public void setStatusKey(int statusKey) {
		this.statusKey = statusKey;
	}

	public String getStatusValue() {
		return statusValue;
	}

	public void setStatusValue(String statusValue) {
		this.statusValue = statusValue;
	}
}
