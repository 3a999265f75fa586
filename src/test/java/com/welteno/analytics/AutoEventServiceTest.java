/*
 * Checks that startAutoEventService asks Android to start DMOAnalyticsService and that creating
 * the service leads to an app_start at the local backend. It then checks that stop asks for the
 * service to stop and that destroying it leads to an app_end.
 */
package com.welteno.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.welteno.LocalBackend;

import backend.AnalyticsBackend;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class AutoEventServiceTest {

	@Test
	public void theServiceLogsAppStartAndEnd() throws Exception {
		AnalyticsBackend backend = LocalBackend.start();
		Application application = RuntimeEnvironment.getApplication();
		DMOAnalytics analytics = new DMOAnalytics(application, LocalBackend.KEY, LocalBackend.SECRET);

		analytics.startAutoEventService();
		// Robolectric only records the start request, so the service is built and created by hand
		// below.
		Intent started = shadowOf(application).getNextStartedService();
		assertEquals(DMOAnalyticsService.class.getName(), started.getComponent().getClassName());
		ServiceController<DMOAnalyticsService> service = Robolectric.buildService(DMOAnalyticsService.class, started).create();
		assertTrue(LocalBackend.idleUntil(() -> sent(backend, "app_start")));

		analytics.stop();
		assertEquals(DMOAnalyticsService.class.getName(), shadowOf(application).getNextStoppedService().getComponent().getClassName());
		// The stop request is likewise only recorded, so destroy is the call that runs the
		// service's teardown.
		service.destroy();
		assertTrue(LocalBackend.idleUntil(() -> sent(backend, "app_end")));
	}

	/**
	 * True once the backend has accepted any request with this method.
	 */
	private static boolean sent(AnalyticsBackend backend, String method) {
		for (Map<String, String> request : backend.accepted()) {
			if (method.equals(request.get("method"))) {
				return true;
			}
		}
		return false;
	}
}
