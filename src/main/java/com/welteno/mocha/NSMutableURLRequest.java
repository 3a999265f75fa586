package com.welteno.mocha;

/**
 * An NSURLRequest whose parts can be set.
 */
public class NSMutableURLRequest extends NSURLRequest {

	public void setURL(NSURL url) {
		this.url = url;
	}

	public void setCachePolicy(CachePolicy cachePolicy) {
		this.cachePolicy = cachePolicy;
	}

	/**
	 * In seconds.
	 */
	public void setTimeoutInterval(float timeoutInterval) {
		this.timeoutInterval = timeoutInterval;
	}

	public void setHTTPMethod(String method) {
		this.httpMethod = method;
	}

	/**
	 * The value comes first, the field's name second; a field set again keeps the last value.
	 */
	public void setValueForHTTPHeaderField(String value, String field) {
		headerFields.put(field, value);
	}

	/**
	 * An NSData is sent as its bytes, any other object as its text in UTF-8.
	 */
	public void setHTTPBody(Object body) {
		this.httpBody = body;
	}
}
