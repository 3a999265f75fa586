/*
 * Drives DMOBackendConnection against the local backend, whose URL comes from the
 * dmo.analytics.host property. A correctly signed call is accepted, a null parameter still signs,
 * a wrong secret is refused and a stopped server fails, with the response's action called in each
 * case. Each call sets this test as the target of the answered selector and idles until the
 * response is recorded. A second test checks that an empty authenticated field does not clear an
 * earlier login.
 */
package com.welteno.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welteno.LocalBackend;
import com.welteno.analytics.DMOAnalytics;
import com.welteno.mocha.NSURL;
import com.welteno.mocha.support.Selector;

import backend.AnalyticsBackend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DMOBackendConnectionTest {

	private final List<Object> answered = new ArrayList<Object>();

	public void answered(Object response) {
		answered.add(response);
	}

	@Test
	public void signedCallsAreAcceptedAndBadOnesCalledBack() throws Exception {
		AnalyticsBackend backend = LocalBackend.start();
		new DMOAnalytics(RuntimeEnvironment.getApplication(), LocalBackend.KEY, LocalBackend.SECRET);
		NSURL url = NSURL.URLWithString(System.getProperty("dmo.analytics.host"));
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("comment", "first & best");

		DMOBackendResponse good = call(new DMOBackendConnection().initWithURLKeyAndSecret(url, LocalBackend.KEY, LocalBackend.SECRET), params);
		assertTrue(good.ok());
		assertEquals("plist", backend.accepted().get(0).get("format"));
		assertEquals("first & best", backend.accepted().get(0).get("comment"));

		// The backend decodes a field with an empty value as "", so acceptance shows the null was
		// sent and signed as an empty string.
		params.put("avatar", null);
		assertTrue("a null value is signed as empty", call(new DMOBackendConnection().initWithURLKeyAndSecret(url, LocalBackend.KEY, LocalBackend.SECRET), params).ok());

		// Only the secret differs, which changes the HMAC key, so the signature mismatches. The
		// refused count is 1 because both earlier calls were accepted.
		DMOBackendResponse forged = call(new DMOBackendConnection().initWithURLKeyAndSecret(url, LocalBackend.KEY, "guess"), params);
		assertFalse(forged.ok());
		assertEquals(1, backend.refused());

		// call() still asserts that the action runs, so a connection that cannot reach the server
		// must report through the target and action too.
		backend.stop();
		DMOBackendResponse unreachable = call(new DMOBackendConnection().initWithURLKeyAndSecret(url, LocalBackend.KEY, LocalBackend.SECRET), params);
		assertFalse(unreachable.ok());
	}

	private DMOBackendResponse call(DMOBackendConnection connection, HashMap<String, Object> params) throws Exception {
		DMOBackendResponse response = connection._callRemoteMethodWithParameters("comments.add", params);
		response.returnTargetAndAction(this, new Selector("answered"));
		// The wait ends only once answered has been handed this response, so each call's callback
		// is checked on its own.
		assertTrue("the action is called", LocalBackend.idleUntil(() -> answered.contains(response)));
		return response;
	}

	@Test
	public void anEmptyFieldKeepsTheLogin() {
		DMOBackendConnection connection = new DMOBackendConnection();
		HashMap<String, Object> login = new HashMap<String, Object>();
		login.put("authenticated", "alice");
		connection._processStandardResponseFields(login);
		login.put("authenticated", "");
		connection._processStandardResponseFields(login);
		assertEquals("alice", connection.authenticatedUsername());
		assertTrue(connection.authenticated());
	}
}
