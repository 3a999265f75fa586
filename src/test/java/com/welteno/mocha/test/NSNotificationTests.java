/*
 * Builds NSNotification instances from each of the eight combinations of null and non-null name,
 * object and userInfo. Each test checks that name(), object() and userInfo() return null exactly
 * where null was passed to the constructor. Only nullness is checked, never that a getter returns
 * the same value that was supplied. Each test constructs its own notification, so no state is
 * shared between them.
 */
package com.welteno.mocha.test;

import android.test.AndroidTestCase;

import com.welteno.mocha.NSNotification;

import java.util.HashMap;

import junit.framework.Assert;

public class NSNotificationTests extends AndroidTestCase {
	public void testNSNotificationAllNull() throws Throwable {
		// With all three arguments null, the constructor must still produce an object and every
		// getter must return null.
		NSNotification notification = new NSNotification(null,null,null);
		
		Assert.assertTrue("notification should not be null.",null != notification);
		Assert.assertTrue("name should not be null.",null == notification.name());
		Assert.assertTrue("object should not be null.",null == notification.object());
		Assert.assertTrue("userInfo should not be null.",null == notification.userInfo());
	}

	public void testNSNotificationWithString() throws Throwable {
		String name = "foo";
		// Only the name is set; the other two getters must stay null, showing that one argument
		// does not fill in another.
		NSNotification notification = new NSNotification(name,null,null);
		
		Assert.assertTrue("notification should not be null.",null != notification);
		Assert.assertTrue("name should not be null.",null != notification.name());
		Assert.assertTrue("object should not be null.",null == notification.object());
		Assert.assertTrue("userInfo should not be null.",null == notification.userInfo());
	}

	public void testNSNotificationWithObject() throws Throwable {
		// The literal 235 is autoboxed to an Integer, giving a non-null object that is neither a
		// String nor a map.
		Object object = 235;	
		NSNotification notification = new NSNotification(null,object,null);
		
		Assert.assertTrue("notification should not be null.",null != notification);
		Assert.assertTrue("name should not be null.",null == notification.name());
		Assert.assertTrue("object should not be null.",null != notification.object());
		Assert.assertTrue("userInfo should not be null.",null == notification.userInfo());
	}

	public void testNSNotificationWithInfo() throws Throwable {
		// An empty map still counts as a non-null userInfo, so userInfo() must return non-null
		// even though the map has no entries.
		HashMap<?, ?> userInfo = new HashMap<String, String>();
		NSNotification notification = new NSNotification(null,null,userInfo);
		
		Assert.assertTrue("notification should not be null.",null != notification);
		Assert.assertTrue("name should not be null.",null == notification.name());
		Assert.assertTrue("object should not be null.",null == notification.object());
		Assert.assertTrue("userInfo should not be null.",null != notification.userInfo());
	}

	/**
	 * This and the next two tests each set two of the three arguments, checking that the field
	 * left null stays null.
	 */
	public void testNSNotificationWithStringAndObject() throws Throwable {
		String name = "foo";
		Object object = 235;
		NSNotification notification = new NSNotification(name,object,null);
		
		Assert.assertTrue("notification should not be null.",null != notification);
		Assert.assertTrue("name should not be null.",null != notification.name());
		Assert.assertTrue("object should not be null.",null != notification.object());
		Assert.assertTrue("userInfo should not be null.",null == notification.userInfo());
	}

	public void testNSNotificationWithStringAndInfo() throws Throwable {
		String name = "foo";
		HashMap<?, ?> userInfo = new HashMap<String, String>();
		NSNotification notification = new NSNotification(name,null,userInfo);
		
		Assert.assertTrue("notification should not be null.",null != notification);
		
		Assert.assertTrue("name should not be null.",null != notification.name());
		Assert.assertTrue("object should not be null.",null == notification.object());
		Assert.assertTrue("userInfo should not be null.",null != notification.userInfo());
	}

	public void testNSNotificationWithObjectAndInfo() throws Throwable {
		Object object = 235;	
		HashMap<?, ?> userInfo = new HashMap<String, String>();
		NSNotification notification = new NSNotification(null,object,userInfo);
		
		Assert.assertTrue("notification should not be null.",null != notification);
		Assert.assertTrue("name should not be null.",null == notification.name());
		Assert.assertTrue("object should not be null.",null != notification.object());
		Assert.assertTrue("userInfo should not be null.",null != notification.userInfo());
	}

	/**
	 * All three arguments are non-null, covering the last combination, in which every getter must
	 * return non-null.
	 */
	public void testNSNotificationWithAll() throws Throwable {
		String name = "foo";
		Object object = 235;	
		HashMap<?, ?> userInfo = new HashMap<String, String>();
		NSNotification notification = new NSNotification(name,object,userInfo);
		
		Assert.assertTrue("notification should not be null.",null != notification);
		Assert.assertTrue("name should not be null.",null != notification.name());
		Assert.assertTrue("object should not be null.",null != notification.object());
		Assert.assertTrue("userInfo should not be null.",null != notification.userInfo());
	}
}
