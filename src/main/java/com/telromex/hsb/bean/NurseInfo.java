/*
 * Mutable, serializable profile of the logged-in nurse, covering account, identity, verification
 * state, balance, location, workplace, grade and three photo paths. Each place or workplace item
 * is stored twice, as a numeric id and as a display name. Because it is serializable, it can be
 * passed in an Intent or cached as a whole object, such as the instance held by CacheDataUtil.
 */
package com.telromex.hsb.bean;

import java.io.Serializable;

/**
 * 护士信息。isCheck: 0 未认证, 1 已认证, 2 认证未通过；照片字段为服务器上的相对路径。
 */
public class NurseInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * There is no setter, so code here can read the nurse id but never change it.
	 */
	private Integer id;
	/**
	 * Account name, read by the settings screen; like id, it has no setter.
	 */
	private String registerName;
	/**
	 * Write-only here: a setter exists but no getter.
	 */
	private String password;
	private String realName;
	private String sex;
	private String idCard;
	private String idNo;
	/**
	 * Boxed Integer, so an unset status reads as null, not as 0.
	 */
	private Integer isCheck;
	/**
	 * Boxed Float that is null when unknown, so arithmetic that unboxes it must check for null
	 * first.
	 */
	private Float balance;
	/**
	 * Each id below is kept beside its display name, and setting one does not update the other, so
	 * callers change both together.
	 */
	private Integer provinceId;
	private String provinceName;
	private Integer cityId;
	private String cityName;
	private Integer hospitalId;
	private String hosName;
	private Integer departmentId;
	private String depName;
	private Integer gradeId;
	private String gradeName;
	/**
	 * The photo paths are plain strings; nothing here checks or loads them.
	 */
	private String idNoPhoto;
	private String idCardPhoto;
	private String qualificationPhoto;

	public Integer getId() {
		return id;
	}
	public String getRegisterName() {
		return registerName;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getIdCard() {
		return idCard;
	}
	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}
	public String getIdNo() {
		return idNo;
	}
	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}
	public Integer getIsCheck() {
		return isCheck;
	}
	public void setIsCheck(Integer isCheck) {
		this.isCheck = isCheck;
	}
	public Float getBalance() {
		return balance;
	}
	public void setBalance(Float balance) {
		this.balance = balance;
	}
	public Integer getProvinceId() {
		return provinceId;
	}
	public void setProvinceId(Integer provinceId) {
		this.provinceId = provinceId;
	}
	public String getProvinceName() {
		return provinceName;
	}
	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
	public Integer getCityId() {
		return cityId;
	}
	public void setCityId(Integer cityId) {
		this.cityId = cityId;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public Integer getHospitalId() {
		return hospitalId;
	}
	public void setHospitalId(Integer hospitalId) {
		this.hospitalId = hospitalId;
	}
	public String getHosName() {
		return hosName;
	}
	public void setHosName(String hosName) {
		this.hosName = hosName;
	}
	public Integer getDepartmentId() {
		return departmentId;
	}
	public void setDepartmentId(Integer departmentId) {
		this.departmentId = departmentId;
	}
	public String getDepName() {
		return depName;
	}
	public void setDepName(String depName) {
		this.depName = depName;
	}
	public Integer getGradeId() {
		return gradeId;
	}
	public void setGradeId(Integer gradeId) {
		this.gradeId = gradeId;
	}
	public String getGradeName() {
		return gradeName;
	}
	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}
	public String getIdNoPhoto() {
		return idNoPhoto;
	}
	public void setIdNoPhoto(String idNoPhoto) {
		this.idNoPhoto = idNoPhoto;
	}
	public String getIdCardPhoto() {
		return idCardPhoto;
	}
	public void setIdCardPhoto(String idCardPhoto) {
		this.idCardPhoto = idCardPhoto;
	}
	public String getQualificationPhoto() {
		return qualificationPhoto;
	}
	public void setQualificationPhoto(String qualificationPhoto) {
		this.qualificationPhoto = qualificationPhoto;
	}
}
