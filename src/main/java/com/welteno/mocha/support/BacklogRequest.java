/*
 * A mutable holder for one request rebuilt from a backlog file: its method name, a tracking-info
 * map and an untyped data payload, filled through setters by BacklogManager.
 */
package com.welteno.mocha.support;

import java.util.HashMap;

public class BacklogRequest {

	private String methodName;
	private HashMap<String, Object> trackingInfo;
	private Object data;
	
	public String getMethodName() {
		return methodName;
	}
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
	
	public HashMap<String, Object> getTrackingInfo() {
		return trackingInfo;
	}
	public void setTrackingInfo(HashMap<String, Object> trackingInfo) {
		this.trackingInfo = trackingInfo;
	}
	
	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
