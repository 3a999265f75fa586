/*
 * Android instrumentation tests for NSObject. They cover construction, the log prefix getter and
 * setter, looking up a method signature by selector on a String, and JSONStringFromValue across
 * strings, maps, arrays, plain numbers and every NSNumber factory used here. Every test builds its
 * own NSObject, so no state carries from one test to the next and the order in which JUnit runs
 * them does not matter. The JSON tests only require a non-null, non-empty result; they never
 * compare the produced text, so a change in JSON formatting would still pass.
 */
package com.welteno.mocha.test;

import android.test.AndroidTestCase;

import com.welteno.mocha.NSMethodSignature;
import com.welteno.mocha.NSNumber;
import com.welteno.mocha.NSObject;
import com.welteno.mocha.support.Selector;

import java.util.HashMap;

import junit.framework.Assert;

public class NSObjectTests extends AndroidTestCase
	{
		
		/**
		 * Test the default init for NSObject.
		 */
		public void testNSObject() throws Throwable
			{
				NSObject obj = new NSObject();
				// A Java constructor expression cannot yield null, so this check passes whenever
				// the constructor returns without throwing; the other tests repeat it as a guard.
				Assert.assertTrue("object should not be null.", null != obj);
			}

		/**
		 * Test the default log prefix for an NSObject initialized with the default init.
		 */
		public void testNSObjectDefaultLogPrefix() throws Throwable
			{
				NSObject obj = new NSObject();
				Assert.assertTrue("object should not be null.", null != obj);
				
				// The default prefix must be a non-null empty string: if getLogPrefix returned
				// null, the equals call would throw a NullPointerException and the test would
				// error rather than fail this assertion.
				Assert.assertTrue("default log prefix should be empty.", true == obj.getLogPrefix().equals(""));
			}

		/**
		 * Test using the getter and setter for setting a log prefix.
		 */
		public void testNSObjectLogPrefix() throws Throwable
			{
				NSObject obj = new NSObject();
				Assert.assertTrue("object should not be null.", null != obj);
				
				String fooStr = "foo";
				// Round trip: setting "foo" and then reading it back through equals checks that
				// the setter stores the value the getter returns.
				obj.setLogPrefix(fooStr);

				Assert.assertTrue("log prefix should be \'foo\'.", true == obj.getLogPrefix().equals(fooStr));
			}

		/**
		 * Test looking up the method signature of a selector on a String.
		 */
		@SuppressWarnings("static-access")
		public void testNSObjectMethodSignatureForSelector() throws Throwable
			{
				// The static-access suppression on this method and on the JSON tests below covers
				// calling these members through the obj reference.
				NSObject obj = new NSObject();
				Assert.assertTrue("object should not be null.", null != obj);
				
				String fooStr = "foo";
				// The selector name "length" matches a public method of String, and fooStr is the
				// object the signature is looked up on; a selector naming no method of String is
				// not exercised.
				Selector sel = new Selector("length");
				
				NSMethodSignature signature = obj.methodSignatureForSelector(fooStr, sel);
				
				// Only existence is checked; the signature's argument and return details are not
				// inspected.
				Assert.assertTrue("methodSignature should not be null.", null != signature);
			}

		/**
		 * Test the JSONStringFromValue method using a String.
		 */
		@SuppressWarnings("static-access")
		public void testNSObjectJSONStringFromValueString() throws Throwable
			{
				NSObject obj = new NSObject();
				Assert.assertTrue("object should not be null.", null != obj);
				
				// A plain String is the simplest input, and the result is only checked for being
				// non-null and having at least one character.
				String JSONValue = obj.JSONStringFromValue("FooBar");
				Assert.assertTrue("JSONValue should not be null.", null != JSONValue);
				Assert.assertTrue("JSONValue length should not be zero.", 0 != JSONValue.length());
			}

		/**
		 * Test the JSONStringFromValue method using a Dictionary.
		 */
		@SuppressWarnings("static-access")
		public void testNSObjectJSONStringFromValueDictionary() throws Throwable
			{
				NSObject obj = new NSObject();
				Assert.assertTrue("object should not be null.", null != obj);
				
				// One key-value pair is enough to make a non-empty map; the null check on dict
				// that follows can never fail, because dict was just constructed.
				HashMap<String, Object> dict = new HashMap<String, Object>();
				dict.put("foo", "bar");
				Assert.assertTrue("info should not be null.", null != dict);
				String JSONValue = obj.JSONStringFromValue(dict);
				Assert.assertTrue("JSONValue should not be null.", null != JSONValue);
				Assert.assertTrue("JSONValue length should not be zero.", 0 != JSONValue.length());
			}

		/**
		 * Test the JSONStringFromValue method using an Array.
		 */
		@SuppressWarnings("static-access")
		public void testNSObjectJSONStringFromValueArray() throws Throwable
			{
				NSObject obj = new NSObject();
				Assert.assertTrue("object should not be null.", null != obj);
				
				// A two-element String array fills every slot, so no null element reaches the
				// serializer.
				String[] array = new String[2];
				array[0] = "foo";
				array[1] = "bar";
				Assert.assertTrue("array should not be null.", null != array);

				String JSONValue = obj.JSONStringFromValue(array);
				Assert.assertTrue("JSONValue should not be null.", null != JSONValue);
				Assert.assertTrue("JSONValue length should not be zero.", 0 != JSONValue.length());
			}

		/**
		 * Test the JSONStringFromValue method using an Integer.
		 */
		@SuppressWarnings("static-access")
		public void testNSObjectJSONStringFromValueInteger() throws Throwable
			{
				NSObject obj = new NSObject();
				Assert.assertTrue("object should not be null.", null != obj);
				
				// An integer literal is passed directly, checking that a plain number, not wrapped
				// in NSNumber, serializes.
				String JSONValue = obj.JSONStringFromValue(235);
				Assert.assertTrue("JSONValue should not be null.", null != JSONValue);
				Assert.assertTrue("JSONValue length should not be zero.", 0 != JSONValue.length());
			}

		/**
		 * Test the JSONStringFromValue method using a Double.
		 */
		@SuppressWarnings("static-access")
		public void testNSObjectJSONStringFromValueDouble() throws Throwable
			{
				NSObject obj = new NSObject();
				Assert.assertTrue("object should not be null.", null != obj);
				
				// A fractional value, 23.5, so a serializer that truncated to an integer would
				// still pass these checks; only non-empty output is tested.
				double myDouble = 23.5;
				
				String JSONValue = obj.JSONStringFromValue(myDouble);
				Assert.assertTrue("JSONValue should not be null.", null != JSONValue);
				Assert.assertTrue("JSONValue length should not be zero.", 0 != JSONValue.length());
			}

		/**
		 * Test the JSONStringFromValue method using an NSNumber for a boolean.
		 */
		@SuppressWarnings("static-access")
		public void testNSObjectJSONStringFromValueNSNumberBool() throws Throwable
			{
				NSObject obj = new NSObject();
				Assert.assertTrue("object should not be null.", null != obj);
				
				boolean myBool = true;
				
				// From here on each test wraps one primitive kind in an NSNumber through its
				// matching factory before serializing. The inputs are true, '5', 23.5, 23.5F, 23
				// twice through two factories, a short 23 and a long 23570.
				NSNumber JSONValueNSNumber = NSNumber.numberWithBool(myBool);
				String JSONValue = obj.JSONStringFromValue(JSONValueNSNumber);
				Assert.assertTrue("JSONValue should not be null.", null != JSONValue);
				Assert.assertTrue("JSONValue length should not be zero.", 0 != JSONValue.length());
			}

		/**
		 * Test the JSONStringFromValue method using an NSNumber for a char.
		 */
		@SuppressWarnings("static-access")
		public void testNSObjectJSONStringFromValueNSNumberChar() throws Throwable
			{
				NSObject obj = new NSObject();
				Assert.assertTrue("object should not be null.", null != obj);
				
				char myChar = '5';
				
				// The char '5' is a digit character, handed to numberWithChar as a char and not as
				// the number 5.
				NSNumber JSONValueNSNumber = NSNumber.numberWithChar(myChar);
				String JSONValue = obj.JSONStringFromValue(JSONValueNSNumber);
				Assert.assertTrue("JSONValue should not be null.", null != JSONValue);
				Assert.assertTrue("JSONValue length should not be zero.", 0 != JSONValue.length());
			}

		/**
		 * Test the JSONStringFromValue method using an NSNumber for a double.
		 */
		@SuppressWarnings("static-access")
		public void testNSObjectJSONStringFromValueNSNumberDouble() throws Throwable
			{
				NSObject obj = new NSObject();
				Assert.assertTrue("object should not be null.", null != obj);
				
				double myDouble = 23.5;
				
				NSNumber JSONValueNSNumber = NSNumber.numberWithDouble(myDouble);
				String JSONValue = obj.JSONStringFromValue(JSONValueNSNumber);
				Assert.assertTrue("JSONValue should not be null.", null != JSONValue);
				Assert.assertTrue("JSONValue length should not be zero.", 0 != JSONValue.length());
			}

		/**
		 * Test the JSONStringFromValue method using an NSNumber for a float.
		 */
		@SuppressWarnings("static-access")
		public void testNSObjectJSONStringFromValueNSNumberFloat() throws Throwable
			{
				NSObject obj = new NSObject();
				Assert.assertTrue("object should not be null.", null != obj);
				
				float myFloat = 23.5F;
				
				NSNumber JSONValueNSNumber = NSNumber.numberWithFloat(myFloat);
				String JSONValue = obj.JSONStringFromValue(JSONValueNSNumber);
				Assert.assertTrue("JSONValue should not be null.", null != JSONValue);
				Assert.assertTrue("JSONValue length should not be zero.", 0 != JSONValue.length());
			}

		/**
		 * Test the JSONStringFromValue method using an NSNumber for an int.
		 */
		@SuppressWarnings("static-access")
		public void testNSObjectJSONStringFromValueNSNumberInt() throws Throwable
			{
				NSObject obj = new NSObject();
				Assert.assertTrue("object should not be null.", null != obj);
				
				int myInteger = 23;
				
				// The same value, 23, goes through numberWithInt here and through
				// numberWithInteger in the next test, so the two factories are exercised on
				// identical input.
				NSNumber JSONValueNSNumber = NSNumber.numberWithInt(myInteger);
				String JSONValue = obj.JSONStringFromValue(JSONValueNSNumber);
				Assert.assertTrue("JSONValue should not be null.", null != JSONValue);
				Assert.assertTrue("JSONValue length should not be zero.", 0 != JSONValue.length());
			}

		/**
		 * Test the JSONStringFromValue method using an NSNumber for an Integer.
		 */
		@SuppressWarnings("static-access")
		public void testNSObjectJSONStringFromValueNSNumberInteger() throws Throwable
			{
				NSObject obj = new NSObject();
				Assert.assertTrue("object should not be null.", null != obj);
				
				int myInteger = 23;
				
				NSNumber JSONValueNSNumber = NSNumber.numberWithInteger(myInteger);
				String JSONValue = obj.JSONStringFromValue(JSONValueNSNumber);
				Assert.assertTrue("JSONValue should not be null.", null != JSONValue);
				Assert.assertTrue("JSONValue length should not be zero.", 0 != JSONValue.length());
			}

		/**
		 * Test the JSONStringFromValue method using an NSNumber for a short.
		 */
		@SuppressWarnings("static-access")
		public void testNSObjectJSONStringFromValueNSNumberShort() throws Throwable
			{
				NSObject obj = new NSObject();
				Assert.assertTrue("object should not be null.", null != obj);
				
				short myShort = 23;
				
				NSNumber JSONValueNSNumber = NSNumber.numberWithShort(myShort);
				String JSONValue = obj.JSONStringFromValue(JSONValueNSNumber);
				Assert.assertTrue("JSONValue should not be null.", null != JSONValue);
				Assert.assertTrue("JSONValue length should not be zero.", 0 != JSONValue.length());
			}
		
		/**
		 * Test the JSONStringFromValue method using an NSNumber for a long.
		 */
		@SuppressWarnings("static-access")
		public void testNSObjectJSONStringFromValueNSNumberLong() throws Throwable
			{
				NSObject obj = new NSObject();
				Assert.assertTrue("object should not be null.", null != obj);
				
				long myLong = 23570;
				
				// 23570 fits easily in an int, so this exercises the long factory without testing
				// values beyond the int range.
				NSNumber JSONValueNSNumber = NSNumber.numberWithLong(myLong);
				String JSONValue = obj.JSONStringFromValue(JSONValueNSNumber);
				Assert.assertTrue("JSONValue should not be null.", null != JSONValue);
				Assert.assertTrue("JSONValue length should not be zero.", 0 != JSONValue.length());
			}
	}
