package com.welteno.mocha.test;

import android.test.AndroidTestCase;

import com.welteno.mocha.NSURL;
import com.welteno.mocha.NSURLRequest;

import junit.framework.Assert;

/**
 * A null URL must give a null request from both the static factories and the init methods, not an
 * exception.
 */
public class NSURLRequestTests extends AndroidTestCase
	{
		/**
		 * Test creating an NSURLRequest based on a url using the static function.
		 */
		public void testNSURLRequestRequestWithURL() throws Throwable
			{
				NSURL url = NSURL.URLWithString("http://www.foo.com");
				NSURLRequest request = NSURLRequest.requestWithURL(url);
				Assert.assertTrue("request should not be null.", null != request);
			}
		
		/**
		 * Test creating an NSURLRequest based on a null url using the static function.
		 */
		public void testNSURLRequestRequestWithURLNull() throws Throwable
			{
				// A null URL yields null instead of throwing. The null tests below rely on this.
				NSURLRequest request = NSURLRequest.requestWithURL(null);
				Assert.assertTrue("request should be null.", null == request);
			}

		/**
		 * Test creating an NSURLRequest based on a null url, cache policy and timeout using the static function.
		 */
		public void testNSURLRequestRequestWithURLCachePolicyAndTimeoutIntervalNull() throws Throwable
			{
				// The URL is still the deciding input: a valid cache policy and a 10-second
				// timeout do not stop a null URL from producing null.
				NSURLRequest request = NSURLRequest.requestWithURLCachePolicyAndTimeoutInterval(
						null, 
						NSURLRequest.CachePolicy.NSURLRequestUseProtocolCachePolicy, 
						10.0f);
				Assert.assertTrue("request should be null.", null == request);
			}

		/**
		 * Test creating an NSURLRequest based on a url, cache policy and timeout using the static function.
		 */
		public void testNSURLRequestRequestWithURLCachePolicyAndTimeoutInterval() throws Throwable
			{
				NSURL url = NSURL.URLWithString("http://www.foo.com");
				NSURLRequest request = NSURLRequest.requestWithURLCachePolicyAndTimeoutInterval(
						url, 
						NSURLRequest.CachePolicy.NSURLRequestUseProtocolCachePolicy, 
						10.0f);
				Assert.assertTrue("request should not be null.", null != request);
			}
		
		/**
		 * Test creating an NSURLRequest based on a url.
		 */
		public void testNSURLRequestInitWithURL() throws Throwable
			{
				NSURL url = NSURL.URLWithString("http://www.foo.com");

				NSURLRequest request = new NSURLRequest();
				// The return value of init is kept, because it can be null, as the null-URL tests
				// show. The pre-init instance is not used afterwards.
				request = request.initWithURL(url);
				
				Assert.assertTrue("request should not be null.", null != request);
			}

		/**
		 * Test creating an NSURLRequest based on a null url.
		 */
		public void testNSURLRequestInitWithURLNull() throws Throwable
			{
				NSURLRequest request = new NSURLRequest();
				request = request.initWithURL(null);
				
				Assert.assertTrue("request should be null.", null == request);
			}
		
		/**
		 * Test creating an NSURLRequest based on a null url, cache policy and timeout.
		 */
		public void testNSURLRequestInitWithURLCachePolicyAndTimeoutIntervalNull() throws Throwable
			{
				NSURLRequest request = new NSURLRequest();
				
				// This has the same null rule as the static factory. The cache policy and timeout
				// do not change the outcome.
				request = request.initWithURLCachePolicyAndTimeoutInterval(null, 
						NSURLRequest.CachePolicy.NSURLRequestUseProtocolCachePolicy, 
						10.0f);
				Assert.assertTrue("request should be null.", null == request);
			}

		/**
		 * Test creating an NSURLRequest based on a url, cache policy and timeout.
		 */
		public void testNSURLRequestiInitWithURLCachePolicyAndTimeoutInterval() throws Throwable
			{
				NSURL url = NSURL.URLWithString("http://www.foo.com");
				
				NSURLRequest request = new NSURLRequest();
				
				request = request.initWithURLCachePolicyAndTimeoutInterval(url, 
						NSURLRequest.CachePolicy.NSURLRequestUseProtocolCachePolicy, 
						10.0f);
				Assert.assertTrue("request should not be null.", null != request);
			}
		
		/**
		 * Test reading back the url of an NSURLRequest created with a url.
		 */
		public void testNSURLRequestGetURL() throws Throwable
			{
				NSURL url = NSURL.URLWithString("http://www.foo.com");

				NSURLRequest request = new NSURLRequest();
				request = request.initWithURL(url);
				Assert.assertTrue("request should not be null.", null != request);

				// Only a non-null URL is checked. It is not compared with url.
				NSURL requestURL = request.URL();
				Assert.assertTrue("getURL should not be null.", null != requestURL);
			}
		
		/**
		 * Test creating an NSURLRequest based on a null url.
		 */
		public void testNSURLRequestGetURLNull() throws Throwable
			{
				NSURLRequest request = new NSURLRequest();
				// init returns null here, so URL() is never reached. This test checks the same
				// thing as testNSURLRequestInitWithURLNull.
				request = request.initWithURL(null);
				
				Assert.assertTrue("request should be null.", null == request);
			}
	}
