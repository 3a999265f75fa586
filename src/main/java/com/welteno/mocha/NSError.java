package com.welteno.mocha;

import com.welteno.mocha.support.Globals;

import java.util.HashMap;

/**
 * An error with a domain, a code and a userInfo map keyed by Globals' error keys.
 */
public class NSError {

	private final String domain;
	private final int code;
	private final HashMap<String, Object> userInfo;

	/**
	 * The reason goes under Globals.kNSErrorLocalizedFailureReasonErrorKey and the exception, when
	 * there is one, under Globals.kNSErrorExceptionKey.
	 */
	public NSError(String domain, int code, String reason, Throwable exception) {
		this.domain = domain;
		this.code = code;
		this.userInfo = new HashMap<String, Object>();
		userInfo.put(Globals.kNSErrorLocalizedFailureReasonErrorKey, reason);
		if (exception != null) {
			userInfo.put(Globals.kNSErrorExceptionKey, exception);
		}
	}

	public String getDomain() {
		return domain;
	}

	public int getCode() {
		return code;
	}

	public HashMap<String, Object> userInfo() {
		return userInfo;
	}
}
