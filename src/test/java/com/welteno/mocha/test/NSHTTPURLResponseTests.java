/*
 * Builds NSHTTPURLResponse objects from a fixed encoding, MIME type, expected size and status
 * code, then checks that construction succeeds and that statusCode() returns the same 200 that was
 * passed in.
 */
package com.welteno.mocha.test;

import android.test.AndroidTestCase;

import com.welteno.mocha.NSHTTPURLResponse;

import junit.framework.Assert;

public class NSHTTPURLResponseTests extends AndroidTestCase {
	public void testNSHTTPURLResponse() throws Throwable {
		String encodingName = "UTF-8";
		String mimeTypeName = "text/xml";
		long expectedSize = 235;
		int statusCode = 200;
		NSHTTPURLResponse response = new NSHTTPURLResponse(encodingName, mimeTypeName, expectedSize, statusCode);
		Assert.assertTrue("response should not be null.",null != response);
	}
	
	public void testNSHTTPURLResponseStatusCode() throws Throwable {
		String encodingName = "UTF-8";
		String mimeTypeName = "text/xml";
		long expectedSize = 235;
		int statusCode = 200;
		NSHTTPURLResponse response = new NSHTTPURLResponse(encodingName, mimeTypeName, expectedSize, statusCode);
		Assert.assertTrue("response should not be null.",null != response);
		
		// Only the status code is read back; the encoding, MIME type and size are passed but never
		// checked.
		int statusCodeReturned = response.statusCode();
		Assert.assertTrue("statusCodeReturned should be statusCode.",statusCode == statusCodeReturned);
	}
}
