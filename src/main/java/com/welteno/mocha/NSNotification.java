package com.welteno.mocha;

import java.util.HashMap;

/**
 * A named message with the object that sent it and an optional userInfo map. Every field may be
 * null and is returned exactly as given.
 */
public class NSNotification {

	private final String name;
	private final Object object;
	@SuppressWarnings("rawtypes")
	private final HashMap userInfo;

	@SuppressWarnings("rawtypes")
	public NSNotification(String name, Object object, HashMap userInfo) {
		this.name = name;
		this.object = object;
		this.userInfo = userInfo;
	}

	public String name() {
		return name;
	}

	public Object object() {
		return object;
	}

	@SuppressWarnings("rawtypes")
	public HashMap userInfo() {
		return userInfo;
	}
}
