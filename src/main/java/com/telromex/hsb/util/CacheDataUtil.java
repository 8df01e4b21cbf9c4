/*
 * Process-wide holder for the logged-in nurse. The nurse is null until setNurseInfo runs, and
 * every caller sees the same instance.
 */
package com.telromex.hsb.util;

import com.telromex.hsb.bean.NurseInfo;

/**
 * 内存中的登录护士信息
 */
public class CacheDataUtil {
	private static final CacheDataUtil instance = new CacheDataUtil();
	private NurseInfo nurseInfo;

	public static CacheDataUtil getInstance() {
		return instance;
	}

	public NurseInfo getNurseInfo() {
		return nurseInfo;
	}

	public void setNurseInfo(NurseInfo nurseInfo) {
		this.nurseInfo = nurseInfo;
	}
}
