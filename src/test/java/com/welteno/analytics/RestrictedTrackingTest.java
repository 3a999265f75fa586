/*
 * Checks that with restricted tracking on, the eight logging calls made here each return null and
 * the backend records no accepted and no refused request. The backend is started first, and the
 * flag is set before the first call. The backend's counts are read only after idling.
 */
package com.welteno.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welteno.LocalBackend;

import backend.AnalyticsBackend;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RestrictedTrackingTest {

	@Test
	public void restrictedTrackingSendsNothing() throws Exception {
		AnalyticsBackend backend = LocalBackend.start();
		DMOAnalytics analytics = new DMOAnalytics(RuntimeEnvironment.getApplication(), LocalBackend.KEY, LocalBackend.SECRET);
		analytics.setRestrictedTracking(true);

		assertNull(analytics.logAnalyticsEventAppStart());
		assertNull(analytics.logAnalyticsEventAppForeground());
		assertNull(analytics.logAnalyticsEvent("level_up"));
		assertNull(analytics.logAnalyticsEventWithContext("shop_opened", new JSONObject()));
		assertNull(analytics.logGameActionInternal(new JSONObject()));
		assertNull(analytics.logMoneyActionInternal(new JSONObject()));
		assertNull(analytics.logAnalyticsEventAppBackground());
		assertNull(analytics.logAnalyticsEventAppEnd());

		// The condition never holds, so idleUntil cannot stop early on it, and anything the calls
		// queued has the whole wait to reach the backend before the counts are read.
		LocalBackend.idleUntil(() -> false);
		assertTrue(backend.accepted().isEmpty());
		assertEquals(0, backend.refused());
	}
}
