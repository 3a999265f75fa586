/*
 * Checks NSMutableURLRequest by round trips: each test builds a new request with the no-argument
 * constructor, sets one property, reads it back through the matching getter and asserts that the
 * two match. No test shares state with another, because each one makes its own request. Header
 * values are read back through the map from allHTTPHeaderFields, not through a single-field
 * getter.
 */
package com.welteno.mocha.test;

import android.test.AndroidTestCase;

import com.welteno.mocha.NSMutableURLRequest;
import com.welteno.mocha.NSURL;
import com.welteno.mocha.NSURLRequest;

import junit.framework.Assert;

/**
 * Extends AndroidTestCase so the JUnit 3 runner picks up each public method whose name starts with
 * "test".
 */
public class NSMutableURLRequestTests extends AndroidTestCase {
	public void testNSMutableURLRequestNSMutableURLRequest() throws Throwable {
		NSMutableURLRequest request = new NSMutableURLRequest();
		Assert.assertTrue("request should not be null.",null != request);
	}
	
	public void testNSMutableURLRequestSetURL() throws Throwable {
		NSMutableURLRequest request = new NSMutableURLRequest();
		Assert.assertTrue("request should not be null.",null != request);
		
		// If URL() returned null, the equals call below would throw NullPointerException, so the
		// test would end with an error rather than an assertion failure.
		NSURL url = NSURL.URLWithString("http://www.foo.com");
		
		request.setURL(url);
		
		NSURL resultValue = request.URL();
		// The request must return a URL equal to the one it was given.
		Assert.assertTrue("resultValue should be equal to url.",true == resultValue.equals(url));
	}
	
	public void testNSMutableURLRequestSetCachePolicy() throws Throwable {
		NSMutableURLRequest request = new NSMutableURLRequest();
		Assert.assertTrue("request should not be null.",null != request);
		
		NSURLRequest.CachePolicy cachePolicy = NSURLRequest.CachePolicy.ReloadIgnoringLocalAndRemoteCacheData;
		
		request.setCachePolicy(cachePolicy);
		
		// The value is read back through cachePolicy() and compared with equals, the same way as
		// the other round trips.
		NSURLRequest.CachePolicy resultValue = request.cachePolicy();
		Assert.assertTrue("resultValue should be equal to cachePolicy.",true == resultValue.equals(cachePolicy));
	}
	
	public void testNSMutableURLRequestSetTimeoutInterval() throws Throwable {
		NSMutableURLRequest request = new NSMutableURLRequest();
		Assert.assertTrue("request should not be null.",null != request);
		
		float interval = 10.f;
		
		request.setTimeoutInterval(interval);
		
		float resultValue = request.timeoutInterval();
		// 10.f is exactly representable and is stored without conversion, so exact float
		// comparison holds.
		Assert.assertTrue("resultValue should be equal to method.",interval == resultValue);
	}

	public void testNSMutableURLRequestSetHTTPMethod() throws Throwable {
		NSMutableURLRequest request = new NSMutableURLRequest();
		Assert.assertTrue("request should not be null.",null != request);
		
		// Only the round trip is checked here; "http" is stored as given.
		String method = "http";
		
		request.setHTTPMethod(method);
		
		String resultValue = request.HTTPMethod();
		Assert.assertTrue("resultValue should be equal to method.",true == resultValue.equals(method));
	}
	
	public void testNSMutableURLRequestSetValueForHTTPHeaderField() throws Throwable {
		NSMutableURLRequest request = new NSMutableURLRequest();
		Assert.assertTrue("request should not be null.",null != request);
		
		String key = "foo";
		String object = "bar";
		
		// The header value comes first and the header name second.
		request.setValueForHTTPHeaderField(object, key);
		
		// get looks up the exact key "foo"; if it is missing, resultValue is null and the equals
		// call on the next line throws NullPointerException.
		String resultValue = request.allHTTPHeaderFields().get(key);
		Assert.assertTrue("resultValue should be equal to object.",true == resultValue.equals(object));
	}

	public void testNSMutableURLRequestSetHTTPBody() throws Throwable {
		NSMutableURLRequest request = new NSMutableURLRequest();
		Assert.assertTrue("request should not be null.",null != request);
		
		StringBuilder body = new StringBuilder();
		body.append("blahblah");
		
		request.setHTTPBody(body);
		
		// HTTPBody() is cast back to StringBuilder, so if it returned any other type the cast
		// would throw ClassCastException before the assertion runs.
		StringBuilder resultValue = (StringBuilder)request.HTTPBody();
		// StringBuilder does not override equals, so this checks that the very same builder
		// instance is returned.
		Assert.assertTrue("resultValue should be equal to body.",true == resultValue.equals(body));
	}
}
