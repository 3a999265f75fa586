/*
 * Logs an app start, an event with context, a game action, a money action and an app end through
 * DMOAnalytics, then prints each call's method and outcome. All five calls are made before any
 * waiting, and the loop then idles on the responses in call order.
 */
package com.welteno.example;

import com.welteno.LocalBackend;
import com.welteno.analytics.DMOAnalytics;
import com.welteno.network.DMOBackendResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What an app does with the library, run against the stand-in backend (see README):
 * mvn -B test -Dtest=AnalyticsExample -Ddmo.analytics.host=http://127.0.0.1:8080/bi/v1
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsExample {

	@Test
	public void run() throws Exception {
		DMOAnalytics analytics = new DMOAnalytics(RuntimeEnvironment.getApplication(), LocalBackend.KEY, LocalBackend.SECRET);
		DMOBackendResponse[] responses = {
				analytics.logAnalyticsEventAppStart(),
				analytics.logAnalyticsEventWithContext("level_complete", new JSONObject().put("level", 3)),
				analytics.logGameActionInternal(new JSONObject().put("action", "jump")),
				analytics.logMoneyActionInternal(new JSONObject().put("currency", "EUR").put("amount", 1.99)),
				analytics.logAnalyticsEventAppEnd() };
		for (DMOBackendResponse response : responses) {
			// The boolean idleUntil returns is ignored, so this example asserts nothing: a
			// response that never becomes ok is only printed with the value ok() gives.
			LocalBackend.idleUntil(response::ok);
			System.out.println(response._params().get("method") + " ok=" + response.ok());
		}
	}
}
