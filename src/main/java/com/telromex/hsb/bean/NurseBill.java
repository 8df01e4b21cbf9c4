/*
 * Serializable, read-only bill line for a nurse: title, source, operation time, direction sign and
 * amount.
 */
package com.telromex.hsb.bean;

import java.io.Serializable;

/**
 * 护士帐单，direction 小于 0 为支出，其余为收入。
 */
public class NurseBill implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String source;
	private String opTime;
	/**
	 * Boxed, so this can be null; callers comparing it with 0 must handle null first.
	 */
	private Integer direction;
	private Float money;

	public String getTitle() {
		return title;
	}
	public String getSource() {
		return source;
	}
	public String getOpTime() {
		return opTime;
	}
	public Integer getDirection() {
		return direction;
	}
	public Float getMoney() {
		return money;
	}
}
