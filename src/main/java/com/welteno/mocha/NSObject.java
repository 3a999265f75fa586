package com.welteno.mocha;

import com.welteno.mocha.support.Selector;

import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * The root of the Foundation classes: a log prefix, selector look-up and JSON text of values.
 */
public class NSObject {

	private String logPrefix = "";

	public String getLogPrefix() {
		return logPrefix;
	}

	public void setLogPrefix(String logPrefix) {
		this.logPrefix = logPrefix;
	}

	/**
	 * The first public method of the target's class that the selector names, or null. Any object
	 * will do, not only an NSObject.
	 */
	public static NSMethodSignature methodSignatureForSelector(Object target, Selector selector) {
		for (Method method : target.getClass().getMethods()) {
			if (method.getName().equals(selector.getName())) {
				return new NSMethodSignature(method);
			}
		}
		return null;
	}

	/**
	 * JSON text of a String, Map, array, boxed number or NSNumber.
	 */
	public static String JSONStringFromValue(Object value) {
		if (value instanceof NSNumber) {
			NSNumber number = (NSNumber) value;
			switch (number.datatype) {
			case Boolean:
				value = number.boolValue();
				break;
			case Char:
				value = String.valueOf(number.charValue());
				break;
			case Float:
			case Double:
				value = number.doubleValue();
				break;
			default:
				value = number.longValue();
			}
		}
		Object json = JSONObject.wrap(value);
		return json instanceof String ? JSONObject.quote((String) json) : String.valueOf(json);
	}
}
