/*
 * Tests NSInvocation by wrapping a reflected method of this test class in an NSMethodSignature and
 * building an invocation from it. Each test then checks that the signature, target or selector
 * goes into the invocation and comes back out through its getter. Each test builds its own
 * signature and invocation, so the tests share no state. The last test requires setArgumentAtIndex
 * to return a non-null NSError for indices -1, 0 and 1.
 */
package com.welteno.mocha.test;

import android.test.AndroidTestCase;

import com.welteno.mocha.NSError;
import com.welteno.mocha.NSInvocation;
import com.welteno.mocha.NSMethodSignature;
import com.welteno.mocha.support.Selector;

import java.lang.reflect.Method;

import junit.framework.Assert;

public class NSInvocationTests extends AndroidTestCase {
	public void testNSInvocationInvocationWithMethodSignature() throws Throwable {
		// create a method signature to work with
		Method methods[] = this.getClass().getDeclaredMethods();
		// getDeclaredMethods returns methods in no guaranteed order, so methods[0] may be any
		// method declared here; the tests rely only on the class declaring at least one.
		NSMethodSignature signature = new NSMethodSignature(methods[0]);
		
		NSInvocation invocation = NSInvocation.invocationWithMethodSignature(signature);
		Assert.assertTrue("invocation should not be null.",null != invocation);
	}
	
	public void testNSInvocationMethodSignature() throws Throwable {
		// create a method signature to work with
		Method methods[] = this.getClass().getDeclaredMethods();
		NSMethodSignature signature = new NSMethodSignature(methods[0]);
		
		NSInvocation invocation = NSInvocation.invocationWithMethodSignature(signature);
		Assert.assertTrue("invocation should not be null.",null != invocation);
		
		NSMethodSignature methodSignature = invocation.methodSignature();
		Assert.assertTrue("methodSignature should not be null.",null != methodSignature);
		// Compared with equals rather than ==, so the test passes whether the invocation keeps the
		// same signature object or an equal one.
		Assert.assertTrue("methodSignature should be equal to signature.",methodSignature.equals(signature));
		
	}
	
	public void testNSInvocationInvocationSetTarget() throws Throwable {
		// create a method signature to work with
		Method methods[] = this.getClass().getDeclaredMethods();
		NSMethodSignature signature = new NSMethodSignature(methods[0]);
		
		NSInvocation invocation = NSInvocation.invocationWithMethodSignature(signature);
		Assert.assertTrue("invocation should not be null.",null != invocation);
		
		invocation.setTarget(this);
		Object target = invocation.target();
		// Reading target() straight after setTarget(this) must give back this test instance.
		Assert.assertTrue("target should be equal to 'this'.",target.equals(this));
	}
	
	public void testNSInvocationInvocationSetSelector() throws Throwable {
		// create a method signature to work with
		Method methods[] = this.getClass().getDeclaredMethods();
		NSMethodSignature signature = new NSMethodSignature(methods[0]);
		
		NSInvocation invocation = NSInvocation.invocationWithMethodSignature(signature);
		Assert.assertTrue("invocation should not be null.",null != invocation);
		
		// The selector name need not match the method behind the signature; only the round trip
		// through setSelector and selector() is checked.
		Selector selector = new Selector("fooBar");			
		Assert.assertTrue("selector should not be null.",null != selector);
		
		invocation.setSelector(selector);
		Selector returnedSelector = invocation.selector();
		Assert.assertTrue("returnedSelector should be equal to selector.",returnedSelector.equals(selector));
	}
	
	public void testNSInvocationSetArgumentAtIndexShouldFail() throws Throwable {
		// create a method signature to work with
		Method methods[] = this.getClass().getDeclaredMethods();
		NSMethodSignature signature = new NSMethodSignature(methods[0]);
		
		NSInvocation invocation = NSInvocation.invocationWithMethodSignature(signature);
		Assert.assertTrue("invocation should not be null.",null != invocation);
		
		// Index -1 is out of range for any method, but 0 and 1 must also be rejected for whichever
		// method methods[0] happens to be. Each rejection must come back as a returned NSError
		// rather than a null.
		NSError error = invocation.setArgumentAtIndex("foo", -1);
		Assert.assertTrue("error should not be null.",null != error);
		error = invocation.setArgumentAtIndex("foo",  0);
		Assert.assertTrue("error should not be null.",null != error);
		error = invocation.setArgumentAtIndex("foo",  1);
		Assert.assertTrue("error should not be null.",null != error);
	}
}
