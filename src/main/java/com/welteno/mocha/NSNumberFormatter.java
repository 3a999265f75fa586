package com.welteno.mocha;

/**
 * Formats numbers as text.
 */
public class NSNumberFormatter {

	/**
	 * A formatter that groups the whole part of a number in threes with commas.
	 */
	public static NSNumberFormatter commaFormatter() {
		return new NSNumberFormatter();
	}

	/**
	 * The number's toString with commas in its whole part and any fraction left as it is
	 * ("2,314,863.234"). Gives "" for null and for Boolean and Char numbers.
	 */
	public String stringFromNumber(NSNumber number) {
		if (number == null || number.datatype == NSNumber.NSNumberDatatype.Boolean
				|| number.datatype == NSNumber.NSNumberDatatype.Char) {
			return "";
		}
		String text = number.toString();
		int start = text.startsWith("-") ? 1 : 0;
		int end = text.indexOf('.');
		if (end < 0) {
			end = text.length();
		}
		StringBuilder result = new StringBuilder(text);
		for (int i = end - 3; i > start; i -= 3) {
			result.insert(i, ',');
		}
		return result.toString();
	}
}
