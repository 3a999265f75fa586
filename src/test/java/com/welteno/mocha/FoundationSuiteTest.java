/*
 * Runs thirteen JUnit 3 test classes of the Foundation layer from a single JUnit 4 test under
 * Robolectric, and fails once with all their problems listed together. Support receives the
 * Robolectric application as its context before any suite runs. Each class is then wrapped in its
 * own TestSuite with a fresh TestResult, and its counts are printed. Its failures and errors are
 * added to one shared list, which must be empty at the end.
 */
package com.welteno.mocha;

import static org.junit.Assert.assertTrue;

import com.welteno.mocha.support.Support;
import com.welteno.mocha.test.NSFileManagerTests;
import com.welteno.mocha.test.NSHTTPURLResponseTests;
import com.welteno.mocha.test.NSInvocationTests;
import com.welteno.mocha.test.NSMutableURLRequestTests;
import com.welteno.mocha.test.NSNotificationTests;
import com.welteno.mocha.test.NSNumberFormatterTests;
import com.welteno.mocha.test.NSNumberTests;
import com.welteno.mocha.test.NSObjectTests;
import com.welteno.mocha.test.NSPropertyListSerializationTests;
import com.welteno.mocha.test.NSRangeTests;
import com.welteno.mocha.test.NSURLConnectionTests;
import com.welteno.mocha.test.NSURLRequestTests;
import com.welteno.mocha.test.NSURLTests;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import junit.framework.TestFailure;
import junit.framework.TestResult;
import junit.framework.TestSuite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the first commit's JUnit 3 tests of the Foundation layer inside Robolectric's sandbox.
 */
@RunWith(RobolectricTestRunner.class)
public class FoundationSuiteTest {

	@Test
	public void firstCommitTestsPass() {
		Support.setContext(RuntimeEnvironment.getApplication());
		Class<?>[] classes = { NSFileManagerTests.class, NSHTTPURLResponseTests.class, NSInvocationTests.class,
				NSMutableURLRequestTests.class, NSNotificationTests.class, NSNumberFormatterTests.class,
				NSNumberTests.class, NSObjectTests.class, NSPropertyListSerializationTests.class, NSRangeTests.class,
				NSURLConnectionTests.class, NSURLRequestTests.class, NSURLTests.class };
		List<String> failures = new ArrayList<String>();
		for (Class<?> testClass : classes) {
			// A new TestResult per class keeps the printed counts per class; only the failures
			// list spans classes.
			TestResult result = new TestResult();
			new TestSuite(testClass).run(result);
			System.out.println(testClass.getSimpleName() + ": " + result.runCount() + " run, "
					+ result.failureCount() + " failed, " + result.errorCount() + " errors");
			// JUnit 3 keeps assertion failures and other thrown exceptions apart, so both
			// enumerations are walked to put each kind into the message.
			for (Enumeration<?> problems : new Enumeration<?>[] { result.failures(), result.errors() }) {
				while (problems.hasMoreElements()) {
					TestFailure failure = (TestFailure) problems.nextElement();
					failures.add(failure.failedTest() + ": " + failure.thrownException());
				}
			}
		}
		// Asserting once after the loop lets every class run even when an earlier one has failed,
		// so one run reports all problems.
		assertTrue("failing: " + failures, failures.isEmpty());
	}
}
