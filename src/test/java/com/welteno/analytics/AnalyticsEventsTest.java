/*
 * Checks that logged analytics events are posted to a local backend, that the backend refuses none
 * of them, and that they leave the queue. The test starts the backend and builds DMOAnalytics with
 * the same key and secret, then logs events. Answers are delivered on the main Looper, so it idles
 * that Looper until every response reports ok. Only then does it look at what the backend
 * accepted.
 */
package com.welteno.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welteno.LocalBackend;
import com.welteno.mocha.support.BacklogManager;
import com.welteno.network.DMOBackendResponse;

import backend.AnalyticsBackend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventsTest {

	@Test
	public void eventsReachTheBackendSignedAndLeaveTheQueue() throws Exception {
		// LocalBackend.start sets the dmo.analytics.host property to this backend's port.
		AnalyticsBackend backend = LocalBackend.start();
		// The new instance is dropped here; the test gets it back through sharedAnalyticsManager,
		// which returns the first one constructed.
		new DMOAnalytics(RuntimeEnvironment.getApplication(), LocalBackend.KEY, LocalBackend.SECRET);
		DMOAnalytics analytics = DMOAnalytics.sharedAnalyticsManager();

		final List<DMOBackendResponse> responses = new ArrayList<DMOBackendResponse>(Arrays.asList(
				analytics.logAnalyticsEventAppStart(),
				analytics.logAnalyticsEvent("level_up"),
				analytics.logAnalyticsEventWithContext("shop_opened", new JSONObject().put("shelf", "hats and scarves")),
				analytics.logGameActionInternal(new JSONObject().put("action", "jump")),
				analytics.logMoneyActionInternal(new JSONObject().put("amount", 99))));
		// ok only becomes true after a status 200 plist answer, and idleUntil gives up after five
		// seconds.
		assertTrue("every answer ok", LocalBackend.idleUntil(() -> responses.stream().allMatch(DMOBackendResponse::ok)));
		assertEquals(new TreeSet<String>(Arrays.asList("app_start", "level_up", "shop_opened", "game_action", "money")),
				methods(backend));
		assertEquals(0, backend.refused());

		Map<String, String> start = accepted(backend, "app_start");
		assertTrue(start.keySet().containsAll(Arrays.asList("session_hash", "m_token", "bundle_id", "model", "machine",
				"os_type", "os_version", "app_version", "app_locale", "DMOLibVersion")));
		assertEquals("Android", start.get("os_type"));
		// app_start, the first event here, carries is_new_user 1, while the later app_foreground
		// carries 0.
		assertEquals("1", start.get("is_new_user"));
		assertEquals("{\"shelf\":\"hats and scarves\"}", accepted(backend, "shop_opened").get("data"));

		DMOBackendResponse foreground = analytics.logAnalyticsEventAppForeground();
		assertTrue(LocalBackend.idleUntil(foreground::ok));
		assertEquals("0", accepted(backend, "app_foreground").get("is_new_user"));

		// Once every answer has come, persisting the queue must leave no backlog files.
		analytics.persistAnalyticsQueue();
		assertEquals("the queue emptied", 0, BacklogManager.countFilesInAnalyticsDir());

		DMOBackendResponse background = analytics.logAnalyticsEventAppBackground();
		DMOBackendResponse end = analytics.logAnalyticsEventAppEnd();
		assertTrue(LocalBackend.idleUntil(() -> background.ok() && end.ok()));
		assertTrue(methods(backend).containsAll(Arrays.asList("app_background", "app_end")));
	}

	private static TreeSet<String> methods(AnalyticsBackend backend) {
		TreeSet<String> methods = new TreeSet<String>();
		for (Map<String, String> request : backend.accepted()) {
			methods.add(request.get("method"));
		}
		return methods;
	}

	private static Map<String, String> accepted(AnalyticsBackend backend, String method) {
		for (Map<String, String> request : backend.accepted()) {
			if (method.equals(request.get("method"))) {
				return request;
			}
		}
		throw new AssertionError("no " + method);
	}
}
