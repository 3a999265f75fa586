/*
 * Checks that events logged while network use is off are held back and written to backlog files
 * when the queue is persisted. Once use is turned on and the queue flushed, they are sent with
 * their stored signatures and none is refused. An event still waiting in memory is sent by a flush
 * too.
 */
package com.welteno.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welteno.LocalBackend;
import com.welteno.mocha.support.BacklogManager;
import com.welteno.network.DMOBackendResponse;

import backend.AnalyticsBackend;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkPermissionTest {

	@Test
	public void eventsWaitInBacklogFilesUntilTheNetworkMayBeUsed() throws Exception {
		AnalyticsBackend backend = LocalBackend.start();
		DMOAnalytics analytics = new DMOAnalytics(RuntimeEnvironment.getApplication(), LocalBackend.KEY, LocalBackend.SECRET);
		analytics.setCanUseNetwork(false);
		// The delegate's answer wins over the flag set just above, and clearing the delegate
		// brings the flag back.
		analytics.setDelegate(() -> true);
		assertTrue("a delegate's answer wins", analytics.getCanUseNetwork());
		analytics.setDelegate(null);
		assertFalse(analytics.getCanUseNetwork());

		analytics.logAnalyticsEventAppStart();
		analytics.logAnalyticsEvent("level_up");
		analytics.logMoneyActionInternal(new JSONObject().put("amount", 5));
		// The condition never holds, so this idles the Looper for the full five seconds and gives
		// any send time to arrive.
		LocalBackend.idleUntil(() -> false);
		assertTrue("nothing is sent", backend.accepted().isEmpty());

		analytics.persistAnalyticsQueue();
		assertTrue(BacklogManager.countFilesInAnalyticsDir() > 0);

		analytics.setCanUseNetwork(true);
		analytics.flushAnalyticsQueue();
		assertTrue(LocalBackend.idleUntil(() -> backend.accepted().size() == 3));
		assertEquals("stored signatures hold", 0, backend.refused());
		// This waits as well, since the files can still be there after the three requests were
		// accepted.
		assertTrue(LocalBackend.idleUntil(() -> BacklogManager.countFilesInAnalyticsDir() == 0));

		analytics.setCanUseNetwork(false);
		DMOBackendResponse queued = analytics.logAnalyticsEvent("queued_offline");
		analytics.setCanUseNetwork(true);
		analytics.flushAnalyticsQueue();
		assertTrue("a flush sends what waited in memory", LocalBackend.idleUntil(queued::ok));
		analytics.persistAnalyticsQueue();
		assertEquals("and its answer took it off the queue", 0, BacklogManager.countFilesInAnalyticsDir());
	}
}
