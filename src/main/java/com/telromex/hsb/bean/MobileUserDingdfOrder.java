/*
 * Serializable, read-only snapshot of an escort order: the patient's name, sex, age and phone, the
 * appointment section, hospital, doctor and department, a level code, and two money amounts. It
 * has no setters, so its values arrive only through deserialization.
 */
package com.telromex.hsb.bean;

import java.io.Serializable;

/**
 * 陪诊订单，nStatus 取 DingdfStatusEnum 的值；作为 Intent 的附加数据在界面之间传递。
 */
public class MobileUserDingdfOrder implements Serializable {
	/**
	 * Keep this fixed; a serialized order with a different serialVersionUID cannot be read back.
	 */
	private static final long serialVersionUID = 1L;
	private Integer id;
	private Integer nStatus;
	private String userRealName;
	private String userSex;
	private Integer userAge;
	private String userTelephone;
	private String assignedApptSection;
	private String hospitalName;
	private String doctorName;
	private String departmentName;
	private String pzlevel;
	/**
	 * These are boxed types, so any field may be null when it is absent from the source data.
	 */
	private Float nursePrice;
	private Float markup;

	public Integer getId() {
		return id;
	}
	public Integer getnStatus() {
		return nStatus;
	}
	public String getUserRealName() {
		return userRealName;
	}
	public String getUserSex() {
		return userSex;
	}
	public Integer getUserAge() {
		return userAge;
	}
	public String getUserTelephone() {
		return userTelephone;
	}
	public String getAssignedApptSection() {
		return assignedApptSection;
	}
	public String getHospitalName() {
		return hospitalName;
	}
	public String getDoctorName() {
		return doctorName;
	}
	public String getDepartmentName() {
		return departmentName;
	}
	public String getPzlevel() {
		return pzlevel;
	}
	public Float getNursePrice() {
		return nursePrice;
	}
	public Float getMarkup() {
		return markup;
	}
}
