package com.welteno.mocha;

import com.welteno.mocha.support.CollectionUtil;
import com.welteno.mocha.support.Selector;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Set;

/**
 * String and collection helpers in the Foundation manner.
 */
public class Utilities {

	/**
	 * Sorts by calling the selector on one element with the other as its argument, as
	 * "compareTo" does.
	 */
	public static String[] sortedArrayUsingSelector(Set<String> set, final Selector selector) {
		String[] sorted = set.toArray(new String[set.size()]);
		Arrays.sort(sorted, new Comparator<String>() {
			@Override
			public int compare(String left, String right) {
				NSInvocation invocation = NSInvocation.invocationWithMethodSignature(
						NSObject.methodSignatureForSelector(left, selector));
				invocation.setTarget(left);
				invocation.setSelector(selector);
				invocation.setArgumentAtIndex(right, 0);
				return (Integer) invocation.invoke();
			}
		});
		return sorted;
	}

	/**
	 * Puts each argument's text in place of each %@ in turn.
	 */
	public static String stringWithFormat(String format, Object... arguments) {
		StringBuilder result = new StringBuilder();
		int start = 0;
		for (Object argument : arguments) {
			int marker = format.indexOf("%@", start);
			if (marker < 0) {
				break;
			}
			result.append(format, start, marker).append(argument);
			start = marker + 2;
		}
		return result.append(format.substring(start)).toString();
	}

	/**
	 * @param encoding the ordinal of an NSStringEncoding; 0 is UTF-8.
	 */
	public static NSData dataUsingEncoding(String text, int encoding) {
		return NSData.dataWithBytesNoCopy(text.getBytes(NSStringEncoding.values()[encoding].charset()));
	}

	public static String concatString(String[] parts, String separator) {
		return CollectionUtil.join(parts, separator);
	}

	public static String convertStreamToStringWithStringEncoding(InputStream stream, NSStringEncoding encoding)
			throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int read; (read = stream.read(buffer)) != -1;) {
			bytes.write(buffer, 0, read);
		}
		return new String(bytes.toByteArray(), encoding.charset());
	}
}
