/*
 * Android tests for NSPropertyListSerialization. They read the Info.plist asset from the test
 * context as a stream and as a UTF-8 string, and write a one-entry map to NSData and to a String,
 * all in XML format v1.0 with default options and a null error argument. The read tests depend on
 * Support.getContext() supplying a context whose assets include Info.plist.
 */
package com.welteno.mocha.test;

import android.test.AndroidTestCase;

import com.welteno.mocha.NSData;
import com.welteno.mocha.NSPropertyListSerialization;
import com.welteno.mocha.NSStringEncoding;
import com.welteno.mocha.Utilities;
import com.welteno.mocha.support.Support;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import junit.framework.Assert;

public class NSPropertyListSerializationTests extends AndroidTestCase
	{
		/**
		 * Test creating a property list based on a Plist stream.
		 */
		@SuppressWarnings({ "unchecked", "static-access" })
		public void testNSPropertyListSerializationPropertyListWithDataOptionsFormatAndError() throws Throwable
			{
				// Both variables are declared outside the try so the assertion after the catch can
				// see them. The empty catch swallows an IOException from opening or reading the
				// asset, which leaves infoDict null, so the assertion then reports the failure
				// instead of the test erroring.
				InputStream is = null;
				HashMap<String, Object> infoDict = null;
		    		
				// Load a local stream to use for the reader.
				try
					{
						is = Support.getContext().getAssets().open("Info.plist");

						// The cast to a String-keyed HashMap is unchecked, hence the suppression;
						// if the plist root parsed to some other type, a ClassCastException would
						// escape the IOException catch.
						infoDict = (HashMap<String, Object>) NSPropertyListSerialization.propertyListWithStreamOptionsFormatAndError(is,
								NSPropertyListSerialization.NSPropertyListReadOptions.Default,
								NSPropertyListSerialization.NSPropertyListFormat.XMLFormat_v1_0,	
								null);
						// Closing happens only on the success path; if parsing throws an
						// IOException the stream is not closed here.
						is.close();
					}
				catch(IOException e)
					{
					}
				Assert.assertTrue("infoDictionary should not be null.", null != infoDict);
			}
		
		/**
		 * Test creating a property list based on a string.
		 */
		@SuppressWarnings("static-access")
		public void testNSPropertyListSerializationPropertyListWithStringOptionsFormatAndError() throws Throwable
			{
				// Unlike the stream tests, this one has no try, so a missing asset raises an
				// IOException that the throws clause lets out as a test error.
				final InputStream is = Support.getContext().getAssets().open("Info.plist");
				
				Assert.assertTrue("inputStream should not be null.", null != is);
				
				// The whole stream is decoded as UTF-8 into one string before the stream is
				// closed, so the parse below works from memory only.
				final String stringPlist = Utilities.convertStreamToStringWithStringEncoding(is, NSStringEncoding.UTF8);
						
				Assert.assertTrue("stringPlist should not be null.", null != stringPlist);
				
				is.close();
				
				// The parsed result is kept as Object, so this test accepts any root type and
				// checks only that something was produced.
				final Object dictFromStringPlist = NSPropertyListSerialization.propertyListWithStringOptionsFormatAndError(
						stringPlist,
						NSPropertyListSerialization.NSPropertyListReadOptions.Default,
						NSPropertyListSerialization.NSPropertyListXMLFormat_v1_0,
						null);
				
				Assert.assertTrue("dictFromStringPlist should not be null.", null != dictFromStringPlist);
			}
		
		/**
		 * Test creating a property list based on a Plist stream.
		 */
		@SuppressWarnings("static-access")
		public void testNSPropertyListSerializationPropertyListWithStreamOptionsFormatAndError() throws Throwable
			{
				InputStream is = null;
				Object infoDict = null;
		    		
				// Load a local stream to use for the reader.
				try
					{
						is = Support.getContext().getAssets().open("Info.plist");

						infoDict = NSPropertyListSerialization.propertyListWithStreamOptionsFormatAndError(is,
								NSPropertyListSerialization.NSPropertyListReadOptions.Default,
								NSPropertyListSerialization.NSPropertyListFormat.XMLFormat_v1_0,	
								null);
						is.close();
					}
				catch(IOException e)
					{
					}
				// This check passes whenever the asset opened, even if parsing then failed; the
				// next assertion is the one that detects a failed parse.
				Assert.assertTrue("inputStream should not be null.", null != is);
				Assert.assertTrue("infoDictionary should not be null.", null != infoDict);
			}
		
		/**
		 * Test serializing a dictionary to XML plist data.
		 */
		public void testNSPropertyListSerializationDataWithPropertyListFormatOptionsAndError() throws Throwable
			{
	    		// A single String-to-String entry is the smallest non-empty dictionary that XML
	    		// plist output can hold.
	    		HashMap<String, Object> info = new HashMap<String, Object>();
	    		info.put("foo",  "bar");
	    		
				NSData data = NSPropertyListSerialization.dataWithPropertyListFormatOptionsAndError(
						info, 
						NSPropertyListSerialization.NSPropertyListFormat.XMLFormat_v1_0,
						NSPropertyListSerialization.NSPropertyListWriteOptions.Default,
						null);
					
				Assert.assertTrue("data should not be null.", null != data);
			}
		
		/**
		 * Test serializing a dictionary to an XML plist string.
		 */
		public void testNSPropertyListSerializationStringWithPropertyListFormatOptionsAndError() throws Throwable
			{
	    		HashMap<String, Object> info = new HashMap<String, Object>();
	    		info.put("foo",  "bar");
	    		
				// Same input as the NSData test, but the output is requested as a String; only its
				// existence is asserted.
				String string = NSPropertyListSerialization.stringWithPropertyListFormatOptionsAndError(
						info, 
						NSPropertyListSerialization.NSPropertyListFormat.XMLFormat_v1_0,
						NSPropertyListSerialization.NSPropertyListWriteOptions.Default,
						null);
					
				Assert.assertTrue("data should not be null.", null != string);
			}
	}
