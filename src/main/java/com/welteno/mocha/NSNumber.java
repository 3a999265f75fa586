package com.welteno.mocha;

import java.math.BigDecimal;

/**
 * A number tagged with the primitive type it was made from. Boolean, Char and whole-number types
 * are kept in a long, Float and Double in a double, so every value reads back exactly through its
 * own accessor; the other accessors convert it with a Java cast.
 */
public class NSNumber {

	public enum NSNumberDatatype {
		Boolean, Char, Short, Integer, Long, Float, Double
	}

	/**
	 * The type of the value last stored.
	 */
	public NSNumberDatatype datatype;

	private long wholeValue;
	private double realValue;

	/**
	 * A Double 0.0.
	 */
	public NSNumber() {
		initWithDouble(0.0);
	}

	public NSNumber(boolean value) {
		initWithBool(value);
	}

	public NSNumber(char value) {
		initWithChar(value);
	}

	public NSNumber(double value) {
		initWithDouble(value);
	}

	public NSNumber(int value) {
		initWithInt(value);
	}

	public static NSNumber numberWithBool(boolean value) {
		return new NSNumber(value);
	}

	public static NSNumber numberWithChar(char value) {
		return new NSNumber(value);
	}

	public static NSNumber numberWithShort(short value) {
		return new NSNumber().initWithShort(value);
	}

	public static NSNumber numberWithInt(int value) {
		return new NSNumber(value);
	}

	public static NSNumber numberWithInteger(int value) {
		return new NSNumber(value);
	}

	public static NSNumber numberWithLong(long value) {
		return new NSNumber().initWithLong(value);
	}

	public static NSNumber numberWithFloat(float value) {
		return new NSNumber().initWithFloat(value);
	}

	public static NSNumber numberWithDouble(double value) {
		return new NSNumber(value);
	}

	/**
	 * Replaces the value and type of this number and returns it, as do the other initWith methods.
	 */
	public NSNumber initWithBool(boolean value) {
		return setWhole(value ? 1 : 0, NSNumberDatatype.Boolean);
	}

	public NSNumber initWithChar(char value) {
		return setWhole(value, NSNumberDatatype.Char);
	}

	public NSNumber initWithShort(short value) {
		return setWhole(value, NSNumberDatatype.Short);
	}

	public NSNumber initWithInt(int value) {
		return setWhole(value, NSNumberDatatype.Integer);
	}

	public NSNumber initWithInteger(int value) {
		return setWhole(value, NSNumberDatatype.Integer);
	}

	public NSNumber initWithLong(long value) {
		return setWhole(value, NSNumberDatatype.Long);
	}

	public NSNumber initWithFloat(float value) {
		return setReal(value, NSNumberDatatype.Float);
	}

	public NSNumber initWithDouble(double value) {
		return setReal(value, NSNumberDatatype.Double);
	}

	private NSNumber setWhole(long value, NSNumberDatatype type) {
		wholeValue = value;
		realValue = 0.0;
		datatype = type;
		return this;
	}

	private NSNumber setReal(double value, NSNumberDatatype type) {
		wholeValue = 0;
		realValue = value;
		datatype = type;
		return this;
	}

	private boolean isReal() {
		return datatype == NSNumberDatatype.Float || datatype == NSNumberDatatype.Double;
	}

	/**
	 * True for any nonzero value.
	 */
	public boolean boolValue() {
		return isReal() ? realValue != 0.0 : wholeValue != 0;
	}

	public char charValue() {
		return (char) longValue();
	}

	public short shortValue() {
		return (short) longValue();
	}

	public int intValue() {
		return isReal() ? (int) realValue : (int) wholeValue;
	}

	public int integerValue() {
		return intValue();
	}

	public long longValue() {
		return isReal() ? (long) realValue : wholeValue;
	}

	public float floatValue() {
		return isReal() ? (float) realValue : (float) wholeValue;
	}

	public double doubleValue() {
		return isReal() ? realValue : (double) wholeValue;
	}

	/**
	 * Compares values, not types: two whole numbers as longs, otherwise as doubles.
	 */
	public boolean isEqualToNumber(NSNumber number) {
		if (!isReal() && !number.isReal()) {
			return wholeValue == number.wholeValue;
		}
		return doubleValue() == number.doubleValue();
	}

	/**
	 * Plain decimal digits, never an exponent: Boolean gives 1 or 0, Char its code, whole values
	 * every digit with no decimal point, and Float and Double the shortest digits that read back
	 * as the same value ("235.7"). NaN and infinities print as Java prints them.
	 */
	@Override
	public String toString() {
		if (!isReal()) {
			return Long.toString(wholeValue);
		}
		if (Double.isNaN(realValue) || Double.isInfinite(realValue)) {
			return Double.toString(realValue);
		}
		BigDecimal decimal = datatype == NSNumberDatatype.Float
				? new BigDecimal(Float.toString((float) realValue))
				: BigDecimal.valueOf(realValue);
		if (decimal.signum() == 0) {
			return "0";
		}
		return decimal.stripTrailingZeros().toPlainString();
	}
}
