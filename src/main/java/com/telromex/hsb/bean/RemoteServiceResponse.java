/*
 * Generic wrapper for a server reply: a numeric return code matched against RemoteServiceCode, a
 * description that screens show on failure, and a typed payload. WithdrawCashActivity reads it
 * with an Integer payload.
 */
package com.telromex.hsb.bean;

import java.io.Serializable;

public class RemoteServiceResponse<T> implements Serializable{
	private static final long serialVersionUID = 3681467917283669905L;
	private long returnCode;
	private String strDescription;
	private T returnValue;
	
	public long getReturnCode() {
		return returnCode;
	}
	public void setReturnCode(long returnCode) {
		this.returnCode = returnCode;
	}
	public String getStrDescription() {
		return strDescription;
	}
	public void setStrDescription(String strDescription) {
		this.strDescription = strDescription;
	}
	public T getReturnValue() {
		return returnValue;
	}
	public void setReturnValue(T returnValue) {
		this.returnValue = returnValue;
	}

	
}
