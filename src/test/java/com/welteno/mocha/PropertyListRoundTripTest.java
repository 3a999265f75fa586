/*
 * Checks NSPropertyListSerialization's XML format both ways: a dictionary holding each plist value
 * type is written to text and read back equal, and malformed text reads as null with an error set.
 */
package com.welteno.mocha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.welteno.mocha.NSPropertyListSerialization.NSPropertyListReadOptions;
import com.welteno.mocha.NSPropertyListSerialization.NSPropertyListWriteOptions;
import com.welteno.mocha.support.Out;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PropertyListRoundTripTest {

	@Test
	public void everyTypeReadsBackEqual() {
		HashMap<String, Object> inner = new HashMap<String, Object>();
		inner.put("data", NSData.dataWithBytesNoCopy(new byte[] { 0, 1, (byte) 255 }));
		// 1700000000000 ms is exactly 1700000000 s, so the date has no milliseconds part to lose.
		inner.put("date", new Date(1700000000000L));
		HashMap<String, Object> plist = new HashMap<String, Object>();
		plist.put("string", "a < b & c");
		// This is 2^53 + 1, which a double cannot hold exactly, so it reads back equal only if it
		// never passes through floating point.
		plist.put("integer", 9007199254740993L);
		plist.put("real", 2.5);
		plist.put("yes", true);
		plist.put("no", false);
		plist.put("array", new ArrayList<Object>(Arrays.asList("x", -3L, inner)));
		plist.put("dict", inner);

		String text = NSPropertyListSerialization.stringWithPropertyListFormatOptionsAndError(plist,
				NSPropertyListSerialization.NSPropertyListXMLFormat_v1_0, NSPropertyListWriteOptions.Default, null);
		// HashMap.equals compares values with equals, so the read-back map must hold Long for both
		// integers, Double for the real, Boolean, Date and a List for the array.
		assertEquals(plist, NSPropertyListSerialization.propertyListWithStringOptionsFormatAndError(text,
				NSPropertyListReadOptions.Default, NSPropertyListSerialization.NSPropertyListXMLFormat_v1_0, null));
	}

	@Test
	public void textThatIsNoPlistGivesAnError() {
		Out<NSError> error = new Out<NSError>();
		// The key element is never closed and plist has no end tag, so the text is not well-formed
		// XML.
		assertNull(NSPropertyListSerialization.propertyListWithStringOptionsFormatAndError("<plist><dict><key>k</dict>",
				NSPropertyListReadOptions.Default, NSPropertyListSerialization.NSPropertyListXMLFormat_v1_0, error));
		assertNotNull(error.getValue());
	}
}
