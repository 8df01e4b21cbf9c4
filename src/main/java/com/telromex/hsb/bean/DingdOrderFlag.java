/*
 * Read-only record of one order step: which step, its status and when it was acted on. It has no
 * setters, so it is only filled by deserialization.
 */
package com.telromex.hsb.bean;

import java.io.Serializable;

/**
 * 订单步骤标记：flag 为 DingdOrderFlagEnum 的键，status 0 待处理, 1 已确认, 2 已跳过。
 */
public class DingdOrderFlag implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer flag;
	private Integer status;
	private String opTime;

	public Integer getFlag() {
		return flag;
	}
	public Integer getStatus() {
		return status;
	}
	public String getOpTime() {
		return opTime;
	}
}
