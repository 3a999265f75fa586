/*
 * Exercises NSNumber's construction paths and typed accessors under AndroidTestCase. For each kind
 * (boolean, char, double, float, int under both the Int and Integer names, long and short) it
 * checks a static numberWithX factory and the no-argument constructor followed by initWithX. It
 * also checks a MIN_VALUE and MAX_VALUE round trip for every kind except boolean. It then asserts
 * that the public datatype field holds the matching NSNumberDatatype constant. The closing tests
 * cover isEqualToNumber on equal and unequal integers and the text produced by toString. Each test
 * builds its own instances, so none depends on another's state or order.
 */
package com.welteno.mocha.test;

import android.test.AndroidTestCase;

import com.welteno.mocha.NSNumber;

import junit.framework.Assert;

public class NSNumberTests extends AndroidTestCase {
    /**
     * A bare constructor must yield a Double-typed number. The test reads datatype directly from
     * outside com.welteno.mocha, so that field has to stay public for these tests to compile.
     */
    public void testNSNumber() throws Throwable {
        NSNumber number = new NSNumber();
        Assert.assertTrue("NSNumber should not be null.", null != number);
        Assert.assertTrue("datatype value should be Double", NSNumber.NSNumberDatatype.Double == number.datatype);
    }

    public void testNSNumberDefaultValue() throws Throwable {
        NSNumber number = new NSNumber();
        // The default must be exactly 0.0. Using == on doubles is exact here because nothing is
        // computed between storing and reading.
        double value = number.doubleValue();
        Assert.assertTrue("Default value should return 0.0", 0.0 == value);
        Assert.assertTrue("datatype value should be Double", NSNumber.NSNumberDatatype.Double == number.datatype);
    }    

    public void testNSNumberWithBoolTrue() throws Throwable {
        NSNumber number = NSNumber.numberWithBool(true);
        // Booleans round trip through boolValue; the false case below mirrors this one.
        Assert.assertTrue("numberWithBool should return true", true == number.boolValue());
        Assert.assertTrue("datatype value should be Boolean", NSNumber.NSNumberDatatype.Boolean == number.datatype);
    }

    public void testNSNumberWithBoolFalse() throws Throwable {
        NSNumber number = NSNumber.numberWithBool(false);
        Assert.assertTrue("numberWithBool should return false", false == number.boolValue());
        Assert.assertTrue("datatype value should be Boolean", NSNumber.NSNumberDatatype.Boolean == number.datatype);
    }

    public void testNSNumberInitWithBoolFalse() throws Throwable {
        NSNumber number = new NSNumber();
        // The return of initWithBool is reassigned to number. The test therefore passes whether
        // init mutates the receiver and returns it or returns a different object.
        number = number.initWithBool(false);
        Assert.assertTrue("initWithBool should return false", false == number.boolValue());
        Assert.assertTrue("datatype value should be Boolean", NSNumber.NSNumberDatatype.Boolean == number.datatype);
    }

    public void testNSNumberInitWithBoolTrue() throws Throwable {
        NSNumber number = new NSNumber();
        number = number.initWithBool(true);
        Assert.assertTrue("initWithBool should return true", true == number.boolValue());
        Assert.assertTrue("datatype value should be Boolean", NSNumber.NSNumberDatatype.Boolean == number.datatype);
    }

    public void testNSNumberWithChar() throws Throwable {
        NSNumber number = NSNumber.numberWithChar('5');
        Assert.assertTrue("numberWithChar should not be null", null != number);
        Assert.assertTrue("datatype value should be Char", NSNumber.NSNumberDatatype.Char == number.datatype);
    }

    public void testNSNumberInitWithChar() throws Throwable {
        NSNumber number = new NSNumber();
        // For initWithChar only non-null and datatype are checked; the stored char itself is not
        // read back.
        number = number.initWithChar('5');
        Assert.assertTrue("initWithChar should not be null", null != number);
        Assert.assertTrue("datatype value should be Char", NSNumber.NSNumberDatatype.Char == number.datatype);
    }

    public void testNSNumberWithCharLimits() throws Throwable {
        // Character.MIN_VALUE compares equal to int 0 after char-to-int promotion. MAX_VALUE is
        // 65535, the largest unsigned 16-bit value, so no sign can be lost.
        char value = Character.MIN_VALUE;
        NSNumber number = NSNumber.numberWithChar(value);
        Assert.assertTrue("numberWithChar MIN_VALUE should return 0", 0 == number.charValue());

        value = Character.MAX_VALUE;
        number = NSNumber.numberWithChar(value);
        Assert.assertTrue("numberWithChar MAX_VALUE should return 65535", 65535 == number.charValue());
        // As in each limits test, datatype is asserted only for the last number built, the
        // MAX_VALUE one.
        Assert.assertTrue("datatype value should be Char", NSNumber.NSNumberDatatype.Char == number.datatype);
    }

    public void testNSNumberWithDouble() throws Throwable {
        double value = 235.7;
        NSNumber number = NSNumber.numberWithDouble(value);
        // 235.7 is not exactly representable, but the nearest double is what gets stored, and
        // exact equality holds while doubleValue returns that same bits pattern.
        Assert.assertTrue("numberWithDouble should return 235.70", 235.7 == number.doubleValue());
        Assert.assertTrue("datatype value should be Double", NSNumber.NSNumberDatatype.Double == number.datatype);
    }

    public void testNSNumberInitWithDouble() throws Throwable {
        NSNumber number = new NSNumber();
        number = number.initWithDouble(235.7);
        Assert.assertTrue("initWithDouble should return 235.70", 235.7 == number.doubleValue());
        Assert.assertTrue("datatype value should be Double", NSNumber.NSNumberDatatype.Double == number.datatype);
    }

    public void testNSNumberWithDoubleLimits() throws Throwable {
        // Double.MIN_VALUE is the smallest positive subnormal, 4.9E-324, not the most negative
        // double. The value must come back without being flushed to zero.
        double value = Double.MIN_VALUE;
        NSNumber number = NSNumber.numberWithDouble(value);
        Assert.assertTrue("numberWithDouble MIN_VALUE should return 4.9E-324", 4.9E-324 == number.doubleValue());

        value = Double.MAX_VALUE;
        number = NSNumber.numberWithDouble(value);
        Assert.assertTrue("numberWithDouble MAX_VALUE should return 1.7976931348623157E308", 1.7976931348623157E308 == number.doubleValue());
        Assert.assertTrue("datatype value should be Double", NSNumber.NSNumberDatatype.Double == number.datatype);
    }

    public void testNSNumberWithFloat() throws Throwable {
        float value = 235.7f;
        NSNumber number = NSNumber.numberWithFloat(value);
        // The literal must be 235.7f: the float widened to double differs from the double 235.7,
        // so comparing against 235.7 would fail.
        Assert.assertTrue("numberWithFloat should return 235.70", 235.7f == number.floatValue());
        Assert.assertTrue("datatype value should be Float", NSNumber.NSNumberDatatype.Float == number.datatype);
    }

    public void testNSNumberInitWithFloat() throws Throwable {
        NSNumber number = new NSNumber();
        number = number.initWithFloat(235.7f);
        Assert.assertTrue("initWithFloat should return 235.70", 235.7f == number.floatValue());
        Assert.assertTrue("datatype value should be Float", NSNumber.NSNumberDatatype.Float == number.datatype);
    }

    public void testNSNumberWithFloatLimits() throws Throwable {
        // Float.MIN_VALUE is the smallest positive subnormal float, so this also checks it is not
        // flushed to zero. Both limits are compared against the constants themselves.
        float value = Float.MIN_VALUE;
        NSNumber number = NSNumber.numberWithFloat(value);
        Assert.assertTrue("numberWithFloat MIN_VALUE should return 1.4E-45", Float.MIN_VALUE == number.floatValue());

        value = Float.MAX_VALUE;
        number = NSNumber.numberWithFloat(value);
        Assert.assertTrue("numberWithFloat MAX_VALUE should return 3.4028235E38", Float.MAX_VALUE == number.floatValue());
        Assert.assertTrue("datatype value should be Float", NSNumber.NSNumberDatatype.Float == number.datatype);
    }

    public void testNSNumberWithInt() throws Throwable {
        int value = 235;
        NSNumber number = NSNumber.numberWithInt(value);
        Assert.assertTrue("numberWithInt should return 235", 235 == number.intValue());
        Assert.assertTrue("datatype value should be Integer", NSNumber.NSNumberDatatype.Integer == number.datatype);
    }

    public void testNSNumberInitWithInt() throws Throwable {
        NSNumber number = new NSNumber();
        number = number.initWithInt(235);
        Assert.assertTrue("initWithInt should return 235", 235 == number.intValue());
        Assert.assertTrue("datatype value should be Integer", NSNumber.NSNumberDatatype.Integer == number.datatype);
    }

    public void testNSNumberWithIntLimits() throws Throwable {
        // Integer limits check that storage does not truncate: -2147483648 and 2147483647 must
        // come back unchanged through intValue.
        int value = Integer.MIN_VALUE;
        NSNumber number = NSNumber.numberWithInt(value);
        Assert.assertTrue("numberWithInt MIN_VALUE should return -2147483648", -2147483648 == number.intValue());

        value = Integer.MAX_VALUE;
        number = NSNumber.numberWithInt(value);
        Assert.assertTrue("numberWithInt MAX_VALUE should return 2147483647", 2147483647 == number.intValue());
        Assert.assertTrue("datatype value should be Integer", NSNumber.NSNumberDatatype.Integer == number.datatype);
    }

    public void testNSNumberWithInteger() throws Throwable {
        int value = 235;
        // numberWithInteger takes an int and must report the same Integer datatype as
        // numberWithInt.
        NSNumber number = NSNumber.numberWithInteger(value);
        Assert.assertTrue("numberWithInteger should return 235", 235 == number.integerValue());
        Assert.assertTrue("datatype value should be Integer", NSNumber.NSNumberDatatype.Integer == number.datatype);
    }

    public void testNSNumberInitWithInteger() throws Throwable {
        NSNumber number = new NSNumber();
        number = number.initWithInteger(235);
        Assert.assertTrue("initWithInteger should return 235", 235 == number.integerValue());
        Assert.assertTrue("datatype value should be Integer", NSNumber.NSNumberDatatype.Integer == number.datatype);
    }

    public void testNSNumberWithIntegerLimits() throws Throwable {
        int value = Integer.MIN_VALUE;
        NSNumber number = NSNumber.numberWithInteger(value);
        Assert.assertTrue("numberWithInteger MIN_VALUE should return -2147483648", -2147483648 == number.integerValue());

        value = Integer.MAX_VALUE;
        number = NSNumber.numberWithInteger(value);
        Assert.assertTrue("numberWithInteger MAX_VALUE should return 2147483647", 2147483647 == number.integerValue());
        Assert.assertTrue("datatype value should be Integer", NSNumber.NSNumberDatatype.Integer == number.datatype);
    }

    public void testNSNumberWithLong() throws Throwable {
        long value = 2357000;
        NSNumber number = NSNumber.numberWithLong(value);
        // The int literal 2357000 is widened to long for the comparison with longValue.
        Assert.assertTrue("numberWithLong should return 2357000", 2357000 == number.longValue());
        Assert.assertTrue("datatype value should be Long", NSNumber.NSNumberDatatype.Long == number.datatype);
    }

    public void testNSNumberInitWithLong() throws Throwable {
        NSNumber number = new NSNumber();
        number = number.initWithLong(2357000L);
        Assert.assertTrue("initWithLong should return 2357000", 2357000 == number.longValue());
        Assert.assertTrue("datatype value should be Long", NSNumber.NSNumberDatatype.Long == number.datatype);
    }

    public void testNSNumberWithLongLimits() throws Throwable {
        long value = Long.MIN_VALUE;
        NSNumber number = NSNumber.numberWithLong(value);
        value = number.longValue();
        // The L suffix is required because 9223372036854775808 is too large for an int literal.
        // With the leading minus it is exactly Long.MIN_VALUE.
        Assert.assertTrue("numberWithLong MIN_VALUE should return -9223372036854775808", -9223372036854775808L == number.longValue());

        value = Long.MAX_VALUE;
        number = NSNumber.numberWithLong(value);
        value = number.longValue();
        Assert.assertTrue("numberWithLong MAX_VALUE should return 9223372036854775807", 9223372036854775807L == number.longValue());
        Assert.assertTrue("datatype value should be Long", NSNumber.NSNumberDatatype.Long == number.datatype);
    }

    public void testNSNumberWithShort() throws Throwable {
        short value = 235;
        NSNumber number = NSNumber.numberWithShort(value);
        // The short result is promoted to int before == compares it with 235.
        Assert.assertTrue("numberWithShort should return 235", 235 == number.shortValue());
        Assert.assertTrue("datatype value should be Short", NSNumber.NSNumberDatatype.Short == number.datatype);
    }

    public void testNSNumberInitWithShort() throws Throwable {
        NSNumber number = new NSNumber();
        // The cast is needed because an int literal is not narrowed to short implicitly when
        // passed as a method argument.
        number = number.initWithShort((short)235);
        Assert.assertTrue("initWithShort should return 235", 235 == number.shortValue());
        Assert.assertTrue("datatype value should be Short", NSNumber.NSNumberDatatype.Short == number.datatype);
    }

    public void testNSNumberWithShortLimits() throws Throwable {
        short value = Short.MIN_VALUE;
        NSNumber number = NSNumber.numberWithShort(value);
        // Short limits check for sign or width loss: -32768 and 32767 must come back unchanged.
        Assert.assertTrue("numberWithShort MIN_VALUE should return -32768", -32768 == number.shortValue());

        value = Short.MAX_VALUE;
        number = NSNumber.numberWithShort(value);
        Assert.assertTrue("numberWithShort MAX_VALUE should return 32767", 32767 == number.shortValue());
        Assert.assertTrue("datatype value should be Short", NSNumber.NSNumberDatatype.Short == number.datatype);
    }

    public void testNSNumberIsEqualToNumberTrue() throws Throwable {
        // Two separately built numbers holding Integer.MIN_VALUE must compare equal, so
        // isEqualToNumber has to compare values rather than object identity.
        int value = Integer.MIN_VALUE;
        NSNumber numberOne = NSNumber.numberWithInteger(value);
        
        value = Integer.MIN_VALUE;
        NSNumber numberTwo = NSNumber.numberWithInteger(value);
        Assert.assertTrue("numberOne.isEqualToNumber(numberTwo) should be true", true == numberOne.isEqualToNumber(numberTwo));
    }

    public void testNSNumberIsEqualToNumberFalse() throws Throwable {
        // The two extremes of int must compare unequal.
        int value = Integer.MIN_VALUE;
        NSNumber numberOne = NSNumber.numberWithInteger(value);
        
        value = Integer.MAX_VALUE;
        NSNumber numberTwo = NSNumber.numberWithInteger(value);
        Assert.assertTrue("numberOne.isEqualToNumber(numberTwo) should be false", false == numberOne.isEqualToNumber(numberTwo));
    }

    public void testNSNumberToString() throws Throwable {
        long value = Long.MIN_VALUE;
        NSNumber number = NSNumber.numberWithLong(value);
        // toString of Long.MIN_VALUE must give the sign and all 19 digits, with no grouping
        // separators and no decimal point.
        Assert.assertTrue("NSNumber.numberWithLong(min).toString() should be equal to -9223372036854775808", number.toString().equals("-9223372036854775808"));
    }

    public void testNSNumberDescription() throws Throwable {
        int value = Integer.MIN_VALUE;
        // Checks toString on an Integer-typed number, which must be the plain decimal text
        // "-2147483648".
        NSNumber number = NSNumber.numberWithInteger(value);
        Assert.assertTrue("NSNumber.numberWithInteger(min).toString() should be equal to -2147483648", number.toString().equals("-2147483648"));
    }
}
