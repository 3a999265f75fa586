/*
 * Checks that sharedAnalyticsManager throws IllegalStateException before any DMOAnalytics exists.
 * It also checks that, once one exists, it keeps returning that first instance, even after another
 * is built with other credentials.
 */
package com.welteno.analytics;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.welteno.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DMOAnalyticsInitTest {

	@Test
	public void sharedInstanceIsTheFirstConstructed() {
		try {
			DMOAnalytics.sharedAnalyticsManager();
			fail("uninitialised use must fail");
		} catch (IllegalStateException expected) {
		}
		DMOAnalytics first = new DMOAnalytics(RuntimeEnvironment.getApplication(), LocalBackend.KEY, LocalBackend.SECRET);
		// This second instance must not replace the shared one.
		new DMOAnalytics(RuntimeEnvironment.getApplication(), "other-key", "other-secret");
		assertSame(first, DMOAnalytics.sharedAnalyticsManager());
	}
}
