/*
 * Stand-in for Android's legacy android.test.AndroidTestCase, which no registry serves in a
 * working form. The first commit's JUnit 3 tests extend it and call nothing of it, so it is a
 * plain junit.framework.TestCase; FoundationSuiteTest runs those tests inside Robolectric.
 */
package android.test;

import junit.framework.TestCase;

public class AndroidTestCase extends TestCase {
}
