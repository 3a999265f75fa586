package com.welteno.mocha.test;

import android.test.AndroidTestCase;

import com.welteno.mocha.NSURL;
import com.welteno.mocha.NSURLConnection;
import com.welteno.mocha.NSURLRequest;

import junit.framework.Assert;

/**
 * Each test passes itself as the delegate. Only creation is asserted, and no response is ever
 * waited for.
 */
public class NSURLConnectionTests extends AndroidTestCase
	{
		/**
		 * Test creation of a NSURLConnection object using a valid NSURLRequest and the static initializer, 'connectionWithRequestDelegate'.
		 */
		public void testNSURLConnectionConnectionWithRequestDelegate() throws Throwable
			{
				NSURL url = NSURL.URLWithString("http://www.foo.com");
				NSURLRequest request = NSURLRequest.requestWithURL(url);
				NSURLConnection urlConnection = NSURLConnection.connectionWithRequestDelegate(request, this);
				Assert.assertTrue("urlConnection should not be null.", null != urlConnection);
			}

		/**
		 * Test creation of a NSURLConnection object using a valid NSURLRequest and the basic init.
		 */
		public void testNSURLConnectionInitWithRequestDelegate() throws Throwable
			{
				NSURL url = NSURL.URLWithString("http://www.foo.com");
				NSURLRequest request = NSURLRequest.requestWithURL(url);

				NSURLConnection urlConnection = new NSURLConnection();
				
				// init returns the object to keep. The result replaces the bare instance, and a
				// null return would fail the assertion.
				urlConnection = urlConnection.initWithRequestDelegate(request, this);
				Assert.assertTrue("urlConnection should not be null.", null != urlConnection);
			}

		/**
		 * Test creation of a NSURLConnection object using a valid NSURLRequest and a delegate,
		 * without starting the connection immediately.
		 */
		public void testNSURLConnectionInitWithRequestDelegateAndStartImmediatelyFalse() throws Throwable
			{
				NSURL url = NSURL.URLWithString("http://www.foo.com");
				NSURLRequest request = NSURLRequest.requestWithURL(url);

				NSURLConnection urlConnection = new NSURLConnection();
				
				// Passing false asks that the connection not start as part of init. Only the
				// returned object is checked.
				urlConnection = urlConnection.initWithRequestDelegateAndStartImmediately(request, this, false);
				Assert.assertTrue("urlConnection should not be null.", null != urlConnection);
			}
	}
