package com.welteno.mocha;

import android.util.Base64;
import android.util.Xml;

import com.welteno.mocha.support.Globals;
import com.welteno.mocha.support.Out;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Reads and writes XML property lists. Read, a dict is a HashMap<String, Object>, an array an
 * ArrayList<Object>, a string a String, an integer a Long, a real a Double, true and false a
 * Boolean, data an NSData and a date a Date. Written, NSNumber, boxed numbers, any Map, List or
 * array are taken as well. Only the XML format exists, so the format and option arguments are
 * accepted and not used. A failure gives null, and an NSError in the Out when one is given.
 */
public class NSPropertyListSerialization {

	public enum NSPropertyListFormat {
		XMLFormat_v1_0
	}

	public enum NSPropertyListReadOptions {
		Default
	}

	public enum NSPropertyListWriteOptions {
		Default
	}

	public static final NSPropertyListFormat NSPropertyListXMLFormat_v1_0 = NSPropertyListFormat.XMLFormat_v1_0;

	private static final String DOCTYPE = " plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\"";

	/**
	 * The stream's encoding is taken from its XML declaration, UTF-8 when it names none.
	 */
	public static Object propertyListWithStreamOptionsFormatAndError(InputStream stream,
			NSPropertyListReadOptions options, NSPropertyListFormat format, Out<NSError> error) {
		try {
			if (stream == null) {
				throw new IllegalArgumentException("The stream is null.");
			}
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(stream, null);
			return readPropertyList(parser);
		} catch (Exception e) {
			setError(error, e);
			return null;
		}
	}

	public static Object propertyListWithStringOptionsFormatAndError(String string,
			NSPropertyListReadOptions options, NSPropertyListFormat format, Out<NSError> error) {
		try {
			if (string == null) {
				throw new IllegalArgumentException("The string is null.");
			}
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(string));
			return readPropertyList(parser);
		} catch (Exception e) {
			setError(error, e);
			return null;
		}
	}

	/**
	 * The XML text in UTF-8.
	 */
	public static NSData dataWithPropertyListFormatOptionsAndError(Object propertyList,
			NSPropertyListFormat format, NSPropertyListWriteOptions options, Out<NSError> error) {
		String string = stringWithPropertyListFormatOptionsAndError(propertyList, format, options, error);
		return string != null ? NSData.dataWithBytesNoCopy(string.getBytes(StandardCharsets.UTF_8)) : null;
	}

	/**
	 * A dict's keys, which must be strings, are written in sorted order.
	 */
	public static String stringWithPropertyListFormatOptionsAndError(Object propertyList,
			NSPropertyListFormat format, NSPropertyListWriteOptions options, Out<NSError> error) {
		try {
			StringWriter writer = new StringWriter();
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", null);
			serializer.ignorableWhitespace("\n");
			serializer.docdecl(DOCTYPE);
			serializer.ignorableWhitespace("\n");
			serializer.startTag(null, "plist");
			serializer.attribute(null, "version", "1.0");
			writeValue(serializer, propertyList);
			serializer.endTag(null, "plist");
			serializer.ignorableWhitespace("\n");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			setError(error, e);
			return null;
		}
	}

	/**
	 * Reads from the start of the document through the plist element's end.
	 */
	private static Object readPropertyList(XmlPullParser parser) throws XmlPullParserException, IOException,
			ParseException {
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, "plist");
		parser.nextTag();
		Object value = readValue(parser);
		parser.nextTag();
		parser.require(XmlPullParser.END_TAG, null, "plist");
		return value;
	}

	/**
	 * Reads the element whose start tag the parser is on, and leaves it on that element's end tag.
	 */
	private static Object readValue(XmlPullParser parser) throws XmlPullParserException, IOException,
			ParseException {
		parser.require(XmlPullParser.START_TAG, null, null);
		String name = parser.getName();
		if (name.equals("dict")) {
			HashMap<String, Object> dict = new HashMap<String, Object>();
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				parser.require(XmlPullParser.START_TAG, null, "key");
				String key = parser.nextText();
				parser.nextTag();
				dict.put(key, readValue(parser));
			}
			return dict;
		} else if (name.equals("array")) {
			ArrayList<Object> array = new ArrayList<Object>();
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				array.add(readValue(parser));
			}
			return array;
		} else if (name.equals("string")) {
			return parser.nextText();
		} else if (name.equals("integer")) {
			return Long.valueOf(parser.nextText().trim());
		} else if (name.equals("real")) {
			return Double.valueOf(parser.nextText().trim());
		} else if (name.equals("true") || name.equals("false")) {
			parser.nextTag();
			parser.require(XmlPullParser.END_TAG, null, name);
			return Boolean.valueOf(name.equals("true"));
		} else if (name.equals("data")) {
			return NSData.dataWithBytesNoCopy(Base64.decode(parser.nextText(), Base64.DEFAULT));
		} else if (name.equals("date")) {
			return dateFormat().parse(parser.nextText().trim());
		}
		throw new XmlPullParserException("Not a property list element: <" + name + ">", parser, null);
	}

	private static void writeValue(XmlSerializer serializer, Object value) throws IOException {
		if (value instanceof String) {
			writeElement(serializer, "string", (String) value);
		} else if (value instanceof Boolean) {
			writeElement(serializer, (Boolean) value ? "true" : "false", null);
		} else if (value instanceof NSNumber) {
			NSNumber number = (NSNumber) value;
			if (number.datatype == NSNumber.NSNumberDatatype.Boolean) {
				writeElement(serializer, number.boolValue() ? "true" : "false", null);
			} else if (number.datatype == NSNumber.NSNumberDatatype.Float
					|| number.datatype == NSNumber.NSNumberDatatype.Double) {
				writeElement(serializer, "real", Double.toString(number.doubleValue()));
			} else {
				writeElement(serializer, "integer", Long.toString(number.longValue()));
			}
		} else if (value instanceof Float || value instanceof Double) {
			writeElement(serializer, "real", Double.toString(((Number) value).doubleValue()));
		} else if (value instanceof Number) {
			writeElement(serializer, "integer", Long.toString(((Number) value).longValue()));
		} else if (value instanceof NSData) {
			writeElement(serializer, "data", ((NSData) value).base64Encoding());
		} else if (value instanceof Date) {
			writeElement(serializer, "date", dateFormat().format((Date) value));
		} else if (value instanceof Map) {
			TreeMap<String, Object> dict = new TreeMap<String, Object>();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				if (!(entry.getKey() instanceof String)) {
					throw new IllegalArgumentException("A dict key is not a String: " + entry.getKey());
				}
				dict.put((String) entry.getKey(), entry.getValue());
			}
			serializer.startTag(null, "dict");
			for (Map.Entry<String, Object> entry : dict.entrySet()) {
				writeElement(serializer, "key", entry.getKey());
				writeValue(serializer, entry.getValue());
			}
			serializer.endTag(null, "dict");
		} else if (value instanceof List) {
			serializer.startTag(null, "array");
			for (Object element : (List<?>) value) {
				writeValue(serializer, element);
			}
			serializer.endTag(null, "array");
		} else if (value != null && value.getClass().isArray()) {
			serializer.startTag(null, "array");
			for (int i = 0; i < Array.getLength(value); i++) {
				writeValue(serializer, Array.get(value, i));
			}
			serializer.endTag(null, "array");
		} else {
			throw new IllegalArgumentException("Not a property list type: "
					+ (value != null ? value.getClass().getName() : "null"));
		}
	}

	/**
	 * An element with the text, or an empty one when the text is null.
	 */
	private static void writeElement(XmlSerializer serializer, String name, String text) throws IOException {
		serializer.startTag(null, name);
		if (text != null) {
			serializer.text(text);
		}
		serializer.endTag(null, name);
	}

	/**
	 * ISO 8601 in UTC, as 2026-01-02T03:04:05Z. A new one each time, as SimpleDateFormat is not
	 * thread-safe.
	 */
	private static SimpleDateFormat dateFormat() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format;
	}

	/**
	 * A bad value or document counts as an unexpected parameter, anything else as a runtime error.
	 */
	private static void setError(Out<NSError> error, Exception e) {
		if (error == null) {
			return;
		}
		boolean badInput = e instanceof XmlPullParserException || e instanceof ParseException
				|| e instanceof IllegalArgumentException;
		error.setValue(new NSError(Globals.kNSErrorJavaExceptionDomain,
				badInput ? Globals.kNSErrorUnexpectedParameterException : Globals.kNSErrorUnexpectedRuntimeException,
				String.valueOf(e.getMessage()), e));
	}
}
