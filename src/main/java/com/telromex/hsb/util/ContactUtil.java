/*
 * Builds every server endpoint URL from a single host string. Calls that concern one nurse go
 * through nurseUrl, and calls on one of that nurse's orders go through orderUrl, so all nurse
 * paths share one prefix. Paged lists add a page, rows and condition query from pageQuery.
 */
package com.telromex.hsb.util;

/**
 * 服务器接口地址。服务器地址只有一处设置：系统属性 hsb.server，默认指向本机 127.0.0.1 上的服务。
 */
public class ContactUtil {
	private static final String DEFAULT_HOST = "http://127.0.0.1:8686";

	/**
	 * The property is read on every call, so setting hsb.server changes all later URLs.
	 */
	public static String getHostUrl() {
		return System.getProperty("hsb.server", DEFAULT_HOST);
	}

	public static String getLoginUrl() {
		return getHostUrl() + "/nurse/login";
	}

	public static String getRegisterUrl() {
		return getHostUrl() + "/nurse/register";
	}

	public static String getVerifyCodeUrl() {
		return getHostUrl() + "/verifycode";
	}

	public static String getCheckNurseExistUrl(String telephone) {
		// The telephone is appended as given, with no encoding.
		return getHostUrl() + "/nurse/exist/" + telephone;
	}

	public static String getRetrievePasswordUrl() {
		return getHostUrl() + "/nurse/password/retrieve";
	}

	public static String getModifyPasswordUrl() {
		return getHostUrl() + "/nurse/password/modify";
	}

	public static String getNurseCheckStatusUrl(Integer nurseId) {
		return nurseUrl(nurseId) + "/checkstatus";
	}

	public static String getLogoutUrl(Integer nurseId) {
		return nurseUrl(nurseId) + "/logout";
	}

	public static String getUnassignedOrdersUrl(int page, int rows, String condition) {
		// Unlike the nurse calls, unassigned orders are not scoped to a nurse id.
		return getHostUrl() + "/orders/unassigned" + pageQuery(page, rows, condition);
	}

	public static String getEscortOrdersUrl(Integer nurseId, int page, int rows, String condition) {
		return nurseUrl(nurseId) + "/orders" + pageQuery(page, rows, condition);
	}

	public static String getOngoingOrdersUrl(Integer nurseId) {
		return nurseUrl(nurseId) + "/orders/ongoing";
	}

	public static String getReceiveOrderUrl(Integer nurseId, Integer orderId) {
		// For example, nurse 5 and order 9 give host + "/nurse/5/orders/9/receive".
		return orderUrl(nurseId, orderId) + "/receive";
	}

	public static String getCancelOrderUrl(Integer nurseId, Integer orderId) {
		return orderUrl(nurseId, orderId) + "/cancel";
	}

	public static String getCompleteOrderUrl(Integer nurseId, Integer orderId) {
		return orderUrl(nurseId, orderId) + "/complete";
	}

	public static String getSetOrderFlagUrl(Integer nurseId, Integer orderId) {
		return orderUrl(nurseId, orderId) + "/flag";
	}

	public static String getOrderFlagsUrl(Integer nurseId, Integer orderId) {
		return orderUrl(nurseId, orderId) + "/flags";
	}

	public static String getNurseBalanceUrl(Integer nurseId) {
		return nurseUrl(nurseId) + "/balance";
	}

	public static String getNurseBillsUrl(Integer nurseId, int page, int rows, String condition) {
		return nurseUrl(nurseId) + "/bills" + pageQuery(page, rows, condition);
	}

	public static String getWithdrawCashUrl(Integer nurseId) {
		return nurseUrl(nurseId) + "/withdraw";
	}

	/**
	 * parentId is a primitive int, so the path always holds a number here.
	 */
	public static String getDataSetsUrl(int parentId) {
		return getHostUrl() + "/dic/datasets/" + parentId;
	}

	public static String getNurseGradeDicUrl() {
		return getHostUrl() + "/dic/grades";
	}

	public static String getHospitalDicUrl(Integer provinceId, Integer cityId) {
		// Java string concatenation writes a null id as the text "null" in the query.
		return getHostUrl() + "/dic/hospitals?provinceId=" + provinceId + "&cityId=" + cityId;
	}

	public static String getDepartmentDicUrl(Integer hospitalId) {
		return getHostUrl() + "/dic/departments/" + hospitalId;
	}

	public static String getUpdateCertificationInfoUrl(Integer nurseId) {
		return nurseUrl(nurseId) + "/certification";
	}

	public static String getUpdateCertificationInfoExUrl(Integer nurseId) {
		return nurseUrl(nurseId) + "/certification/photos";
	}

	/**
	 * Shared prefix for nurse calls; a null nurseId likewise yields "/nurse/null".
	 */
	private static String nurseUrl(Integer nurseId) {
		return getHostUrl() + "/nurse/" + nurseId;
	}

	private static String orderUrl(Integer nurseId, Integer orderId) {
		return nurseUrl(nurseId) + "/orders/" + orderId;
	}

	private static String pageQuery(int page, int rows, String condition) {
		// Only condition passes through StringUtils.resolveCNEncoder, while page and rows are
		// plain integers. For example, page 2 and rows 10 give "?page=2&rows=10&condition="
		// followed by the converted condition.
		return "?page=" + page + "&rows=" + rows + "&condition=" + StringUtils.resolveCNEncoder(condition);
	}
}
