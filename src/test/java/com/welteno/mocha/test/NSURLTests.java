/*
 * Tests NSURL: each test builds an NSURL from a string or a java.net.URI, then checks that a
 * conversion or accessor returns non-null or an exact expected string. Most component tests reuse
 * one URL with a host, port 8080, a path with a trailing slash and a fragment, so their expected
 * values can be read against it side by side.
 */
package com.welteno.mocha.test;

import android.net.Uri;
import android.test.AndroidTestCase;

import com.welteno.mocha.NSURL;

import java.net.URI;
import java.net.URL;

import junit.framework.Assert;

public class NSURLTests extends AndroidTestCase {
	
	public NSURLTests() {
		super();
	}
	
	public void testNSURLURLWithString() throws Throwable {
		NSURL url = NSURL.URLWithString("http://www.foo.com");
		Assert.assertTrue("url should not be null.", null != url);
	}
	
	public void testNSURLURLWithURI() throws Throwable {
		URI uri = new URI("http://java.sun.com/j2se/1.3/");
		NSURL url = NSURL.URLWithURI(uri);
		Assert.assertTrue("url should not be null.", null != url);
	}
	
	/**
	 * Passes an http string as a file path; the test requires only a non-null result, not any
	 * particular scheme or form.
	 */
	public void testNSURLFileURLWithPath() throws Throwable {
		String urlString = "http://www.foo.com";
		NSURL url = NSURL.fileURLWithPath(urlString);
		Assert.assertTrue("url should not be null.", null != url);
	}
	
	/**
	 * Only a non-null result is asserted; any exception from the conversion propagates through the
	 * throws clause and fails the test.
	 */
	public void testNSURLToURL() throws Throwable {
		URI uri = new URI("http://java.sun.com/j2se/1.3/");
		NSURL url = NSURL.URLWithURI(uri);
		URL javaURL = url.toURL();
		Assert.assertTrue("javaURL should not be null.", null != javaURL);
	}
	
	/**
	 * toUri returns android.net.Uri, a different type from the java.net.URI used to build the
	 * NSURL.
	 */
	public void testNSURLToUri() throws Throwable {
		URI uri = new URI("http://java.sun.com/j2se/1.3/");
		NSURL url = NSURL.URLWithURI(uri);
		Uri javaUri = url.toUri();
		Assert.assertTrue("javaUri should not be null.", null != javaUri);
	}
	
	public void testNSURLToString() throws Throwable {
		NSURL url = NSURL.URLWithString("http://www.foo.com");
		Assert.assertTrue("url should not be null.", null != url);
		String string = url.toString();
		Assert.assertTrue("string should not be null.", null != string);
		Assert.assertTrue("string length should not be zero.", 0 != string.length());
	}
	
	public void testNSURLDescription() throws Throwable {
		NSURL url = NSURL.URLWithString("http://www.foo.com");
		Assert.assertTrue("url should not be null.", null != url);
		String string = url.description();
		Assert.assertTrue("string should not be null.", null != string);
		Assert.assertTrue("string length should not be zero.", 0 != string.length());
	}
	
	/**
	 * Expects an exact round trip of the input, so absoluteString must not add a trailing slash
	 * after a bare host.
	 */
	public void testNSURLAbsoluteString() throws Throwable {
		String urlString = "http://www.foo.com";
		NSURL url = NSURL.URLWithString(urlString);
		Assert.assertTrue("url should not be null.", null != url);
		String absoluteString = url.absoluteString();
		Assert.assertTrue("absoluteString should not be null.", null != absoluteString);
		Assert.assertTrue("absoluteString should equal urlString.", true == absoluteString.equals(urlString));
	}
	
	/**
	 * The fragment is everything after '#', without the '#' itself, and it keeps its inner '='
	 * signs.
	 */
	public void testNSURLFragment() throws Throwable {
		URI uri = new URI("http://localhost:8080/foobar/workspace/#node=b48dd073-145c=en");
		NSURL url = NSURL.URLWithURI(uri);
		String fragment = url.fragment();
		Assert.assertTrue("fragment should not be null.", null != fragment);
		Assert.assertTrue("fragment should equal urlString.", true == fragment.equals("node=b48dd073-145c=en"));
	}
	
	public void testNSURLHost() throws Throwable {
		URI uri = new URI("http://localhost:8080/foobar/workspace/#node=b48dd073-145c=en");
		NSURL url = NSURL.URLWithURI(uri);
		String host = url.host();
		Assert.assertTrue("host should not be null.", null != host);
		Assert.assertTrue("host should equal urlString.", true == host.equals("localhost"));
	}
	
	public void testNSURLScheme() throws Throwable {
		URI uri = new URI("http://localhost:8080/foobar/workspace/#node=b48dd073-145c=en");
		NSURL url = NSURL.URLWithURI(uri);
		String scheme = url.scheme();
		Assert.assertTrue("scheme should not be null.", null != scheme);
		Assert.assertTrue("scheme should equal urlString.", true == scheme.equals("http"));
	}
	
	/**
	 * port() returns an Integer, and equals compares it by value against the autoboxed 8080 rather
	 * than by reference.
	 */
	public void testNSURLPort() throws Throwable {
		URI uri = new URI("http://localhost:8080/foobar/workspace/#node=b48dd073-145c=en");
		NSURL url = NSURL.URLWithURI(uri);
		Integer port = url.port();
		Assert.assertTrue("port should not be null.", null != port);
		Assert.assertTrue("port should equal urlString.", true == port.equals(8080));
	}
	
	/**
	 * The expected path keeps its trailing slash and stops before the fragment.
	 */
	public void testNSURLPath() throws Throwable {
		URI uri = new URI("http://localhost:8080/foobar/workspace/#node=b48dd073-145c=en");
		NSURL url = NSURL.URLWithURI(uri);
		String path = url.path();
		Assert.assertTrue("path should not be null.", null != path);
		Assert.assertTrue("path should equal urlString.", true == path.equals("/foobar/workspace/"));
	}
	
	/**
	 * The expected query excludes the leading '?'.
	 */
	public void testNSURLQuery() throws Throwable {
		URI uri = new URI("http://localhost:8080/foobar/workspace/?foo=b48dd073-145c");
		NSURL url = NSURL.URLWithURI(uri);
		String query = url.query();
		Assert.assertTrue("query should not be null.", null != query);
		Assert.assertTrue("query should equal urlString.", true == query.equals("foo=b48dd073-145c"));
	}
	
	/**
	 * Expects the full URL back unchanged, fragment included.
	 */
	public void testNSURLFullURL() throws Throwable {
		URI uri = new URI("http://localhost:8080/foobar/workspace/#node=b48dd073-145c=en");
		NSURL url = NSURL.URLWithURI(uri);
		String fullURL = url.fullURL();
		Assert.assertTrue("fullURL should not be null.", null != fullURL);
		Assert.assertTrue("fullURL should equal urlString.", true == fullURL.equals("http://localhost:8080/foobar/workspace/#node=b48dd073-145c=en"));
	}
	
	/**
	 * Removing the fragment drops the '#' as well but keeps the path's trailing slash.
	 */
	public void testNSURLFullURLMinusFragment() throws Throwable {
		URI uri = new URI("http://localhost:8080/foobar/workspace/#node=b48dd073-145c=en");
		NSURL url = NSURL.URLWithURI(uri);
		String fullURLMinusFragment = url.fullURLMinusFragment();
		Assert.assertTrue("fullURLMinusFragment should not be null.", null != fullURLMinusFragment);
		Assert.assertTrue("fullURLMinusFragment should equal urlString.", true == fullURLMinusFragment.equals("http://localhost:8080/foobar/workspace/"));
	}
	
	/**
	 * The resource specifier is everything after "http:", starting with "//" and including the
	 * fragment.
	 */
	public void testNSURLResourceSpecifier() throws Throwable {
		URI uri = new URI("http://localhost:8080/foobar/workspace/#node=b48dd073-145c=en");
		NSURL url = NSURL.URLWithURI(uri);
		String resourceSpecifier = url.resourceSpecifier();
		Assert.assertTrue("resourceSpecifier should not be null.", null != resourceSpecifier);
		Assert.assertTrue("resourceSpecifier should equal urlString.", true == resourceSpecifier.equals("//localhost:8080/foobar/workspace/#node=b48dd073-145c=en"));
	}
}
