/*
 * Checks the comma-grouping formatter returned by NSNumberFormatter.commaFormatter under Android's
 * AndroidTestCase harness. Each test builds a fresh formatter and first asserts it is non-null. It
 * then passes one input to stringFromNumber and compares the returned text against an exact
 * expected string. The cases cover a null argument, boolean and char inputs that must yield an
 * empty string, and double and integral inputs with zero, one and two thousands separators. No
 * state is shared between tests, so they can run in any order.
 */
package com.welteno.mocha.test;

import android.test.AndroidTestCase;

import com.welteno.mocha.NSNumber;
import com.welteno.mocha.NSNumberFormatter;

import junit.framework.Assert;

public class NSNumberFormatterTests extends AndroidTestCase {

    /**
     * Only checks that the static factory hands back an instance. Every later test repeats this
     * check before use, so a factory failure shows up as a clear assertion message rather than a
     * NullPointerException further down.
     */
    public void testNSNumberFormatterCommaFormatterStatic() throws Throwable {
        NSNumberFormatter formatter = NSNumberFormatter.commaFormatter();
        Assert.assertTrue("formatter should not be null.", null != formatter);
    }

    public void testNSNumberFormatterStringFromNumberNull() throws Throwable {
        NSNumberFormatter formatter = NSNumberFormatter.commaFormatter();
        Assert.assertTrue("formatter should not be null.", null != formatter);

        // A null number must come back as an empty string rather than null, because s.equals would
        // throw before the assertion could report anything.
        String s = formatter.stringFromNumber(null);
        Assert.assertTrue("string value should be an empty string.", true == s.equals(""));
    }

    public void testNSNumberFormatterStringFromNumberBooleanTrue() throws Throwable {
        NSNumberFormatter formatter = NSNumberFormatter.commaFormatter();
        Assert.assertTrue("formatter should not be null.", null != formatter);

        // Booleans are not formatted as numbers: the expected result is empty for true here and
        // for false below.
        String s = formatter.stringFromNumber(new NSNumber(true));
        Assert.assertTrue("string value should be an empty string.", true == s.equals(""));
    }

    public void testNSNumberFormatterStringFromNumberBooleanFalse() throws Throwable {
        NSNumberFormatter formatter = NSNumberFormatter.commaFormatter();
        Assert.assertTrue("formatter should not be null.", null != formatter);

        String s = formatter.stringFromNumber(new NSNumber(false));
        Assert.assertTrue("string value should be an empty string.", true == s.equals(""));
    }

    public void testNSNumberFormatterStringFromNumberChar() throws Throwable {
        NSNumberFormatter formatter = NSNumberFormatter.commaFormatter();
        Assert.assertTrue("formatter should not be null.", null != formatter);

        // The char '5' must also produce an empty string, so the test requires that a char value
        // is not rendered as the digit it shows.
        String s = formatter.stringFromNumber(new NSNumber('5'));
        Assert.assertTrue("string value should be an empty string.", true == s.equals(""));
    }    

    public void testNSNumberFormatterStringFromNumberDoubleNoComma() throws Throwable {
        NSNumberFormatter formatter = NSNumberFormatter.commaFormatter();
        Assert.assertTrue("formatter should not be null.", null != formatter);

        // Below 1000 no separator is inserted and the fractional digits pass through as they are:
        // 23.5 stays "23.5", with no padding to a fixed number of decimals.
        String s = formatter.stringFromNumber(new NSNumber(23.5));
        Assert.assertTrue("string value should equal '23.5'.", true == s.equals("23.5"));
    }

    public void testNSNumberFormatterStringFromNumberDoubleOneComma() throws Throwable {
        NSNumberFormatter formatter = NSNumberFormatter.commaFormatter();
        Assert.assertTrue("formatter should not be null.", null != formatter);

        // Worked case: the integer part 14863 splits in threes from the right into 14 and 863,
        // joined by a comma, and the fraction .234 is kept, giving "14,863.234".
        String s = formatter.stringFromNumber(new NSNumber(14863.234));
        Assert.assertTrue("string value should equal '14,863.234'.", true == s.equals("14,863.234"));
    }

    public void testNSNumberFormatterStringFromNumberDoubleTwoCommas() throws Throwable {
        NSNumberFormatter formatter = NSNumberFormatter.commaFormatter();
        Assert.assertTrue("formatter should not be null.", null != formatter);

        // 2314863 splits into 2, 314 and 863, so two separators appear, while the three fractional
        // digits must come out unchanged.
        String s = formatter.stringFromNumber(new NSNumber(2314863.234));
        Assert.assertTrue("string value should equal '2,314,863.234'.", true == s.equals("2,314,863.234"));
    }

    public void testNSNumberFormatterStringFromNumberLongNoComma() throws Throwable {
        NSNumberFormatter formatter = NSNumberFormatter.commaFormatter();
        Assert.assertTrue("formatter should not be null.", null != formatter);

        // Integral inputs must not gain a decimal point or a trailing ".0".
        String s = formatter.stringFromNumber(new NSNumber(23));
        Assert.assertTrue("string value should equal '23'.", true == s.equals("23"));
    }

    public void testNSNumberFormatterStringFromNumberLongOneComma() throws Throwable {
        NSNumberFormatter formatter = NSNumberFormatter.commaFormatter();
        Assert.assertTrue("formatter should not be null.", null != formatter);

        String s = formatter.stringFromNumber(new NSNumber(14863));
        Assert.assertTrue("string value should equal '14,863'.", true == s.equals("14,863"));
    }

    public void testNSNumberFormatterStringFromNumberLongTwoCommas() throws Throwable {
        NSNumberFormatter formatter = NSNumberFormatter.commaFormatter();
        Assert.assertTrue("formatter should not be null.", null != formatter);

        // Same grouping as the double case but with no fractional part, giving "2,314,863".
        String s = formatter.stringFromNumber(new NSNumber(2314863));
        Assert.assertTrue("string value should equal '2,314,863'.", true == s.equals("2,314,863"));
    }
}
