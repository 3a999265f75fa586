/*
 * Android tests for NSRange. They build ranges through the no-argument and the two-argument form
 * of both the static range factory and the constructor. The no-argument form must give location 0
 * and length 0, and the two-argument form must return exactly the values passed in.
 */
package com.welteno.mocha.test;

import android.test.AndroidTestCase;

import com.welteno.mocha.NSRange;

import junit.framework.Assert;

public class NSRangeTests extends AndroidTestCase
	{
		/**
		 * Test creating an NSRange using the static function, with no parameters.
		 */
		public void testNSRangeNoParamsStatic() throws Throwable
			{
				NSRange range = NSRange.range();
				Assert.assertTrue("range should not be null.", null != range);
				Assert.assertTrue("location should be zero.", 0 == range.location());
				Assert.assertTrue("length should be zero.", 0 == range.length());
			}

		/**
		 * Test creating an NSRange using the static function, with parameters.
		 */
		public void testNSRangeWithParamsStatic() throws Throwable
			{
				// 23 and 5 are distinct, so a range that swapped location and length would fail:
				// location() would be 5, not 23.
				final int loc = 23;
				final int len = 5;
				
				// The static factory takes location first, then length, in the same order as the
				// constructor tested below.
				NSRange range = NSRange.range(loc, len);
				Assert.assertTrue("range should not be null.", null != range);
				Assert.assertTrue("location should be " + loc + ".", loc == range.location());
				Assert.assertTrue("length should be " + len + ".", len == range.length());
			}

		/**
		 * Test the default constructor for NSRange.
		 */
		public void testNSRange() throws Throwable
			{
				// The plain constructor must give the same zero defaults as NSRange.range() with
				// no arguments.
				NSRange range = new NSRange();
				Assert.assertTrue("range should not be null.", null != range);
				Assert.assertTrue("location should be zero.", 0 == range.location());
				Assert.assertTrue("length should be zero.", 0 == range.length());
			}

		/**
		 * Test the parameterized constructor for NSRange.
		 */
		public void testNSRangeWithParams() throws Throwable
			{
				final int loc = 23;
				final int len = 5;
				
				NSRange range = new NSRange(loc, len);
				Assert.assertTrue("range should not be null.", null != range);
				Assert.assertTrue("location should be " + loc + ".", loc == range.location());
				Assert.assertTrue("length should be " + len + ".", len == range.length());
			}
	}
