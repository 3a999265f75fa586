package com.welteno.mocha;

import java.util.HashMap;

/**
 * A URL request: the URL, cache policy, timeout, HTTP method, header fields and body. The init
 * methods return null for a null URL, so keep what they return.
 */
public class NSURLRequest {

	public enum CachePolicy {
		NSURLRequestUseProtocolCachePolicy,
		ReloadIgnoringLocalAndRemoteCacheData
	}

	protected NSURL url;
	protected CachePolicy cachePolicy = CachePolicy.NSURLRequestUseProtocolCachePolicy;
	/** In seconds. */
	protected float timeoutInterval = 60;
	protected String httpMethod = "GET";
	protected HashMap<String, String> headerFields = new HashMap<String, String>();
	protected Object httpBody;

	public static NSURLRequest requestWithURL(NSURL url) {
		return new NSURLRequest().initWithURL(url);
	}

	public static NSURLRequest requestWithURLCachePolicyAndTimeoutInterval(NSURL url,
			CachePolicy cachePolicy, float timeoutInterval) {
		return new NSURLRequest().initWithURLCachePolicyAndTimeoutInterval(url, cachePolicy, timeoutInterval);
	}

	public NSURLRequest initWithURL(NSURL url) {
		if (url == null) {
			return null;
		}
		this.url = url;
		return this;
	}

	public NSURLRequest initWithURLCachePolicyAndTimeoutInterval(NSURL url, CachePolicy cachePolicy,
			float timeoutInterval) {
		if (url == null) {
			return null;
		}
		this.url = url;
		this.cachePolicy = cachePolicy;
		this.timeoutInterval = timeoutInterval;
		return this;
	}

	public NSURL URL() {
		return url;
	}

	public CachePolicy cachePolicy() {
		return cachePolicy;
	}

	/**
	 * In seconds.
	 */
	public float timeoutInterval() {
		return timeoutInterval;
	}

	public String HTTPMethod() {
		return httpMethod;
	}

	/**
	 * A copy: changing it leaves the request as it is.
	 */
	public HashMap<String, String> allHTTPHeaderFields() {
		return new HashMap<String, String>(headerFields);
	}

	/**
	 * An NSData is sent as its bytes, any other object as its text in UTF-8.
	 */
	public Object HTTPBody() {
		return httpBody;
	}
}
