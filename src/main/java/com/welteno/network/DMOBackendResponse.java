package com.welteno.network;

import com.welteno.mocha.NSData;
import com.welteno.mocha.NSError;
import com.welteno.mocha.NSHTTPURLResponse;
import com.welteno.mocha.NSInvocation;
import com.welteno.mocha.NSMutableURLRequest;
import com.welteno.mocha.NSObject;
import com.welteno.mocha.NSPropertyListSerialization;
import com.welteno.mocha.NSURLConnection;
import com.welteno.mocha.support.Selector;
import com.welteno.mocha.support.SelectorTarget;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The answer to one backend call: holds the signed fields, posts them when a target and action
 * are given, and calls the action back once the backend has answered or failed.
 */
public class DMOBackendResponse {

	private DMOBackendConnection connection;
	private HashMap<String, Object> params;
	private boolean pending;
	private Object target;
	private Selector action;
	private int statusCode;
	private NSData body;
	private boolean ok;

	/**
	 * Keeps the connection and the fields; nothing is sent until returnTargetAndAction.
	 */
	public DMOBackendResponse initWithConnectionAndPOSTDictionary(DMOBackendConnection connection,
			HashMap<String, Object> params) {
		this.connection = connection;
		this.params = params;
		return this;
	}

	public HashMap<String, Object> _params() {
		return params;
	}

	public boolean isPending() {
		return pending;
	}

	public void setPending(boolean pending) {
		this.pending = pending;
	}

	/**
	 * True once the backend has answered status 200 with a plist dictionary.
	 */
	public boolean ok() {
		return ok;
	}

	/**
	 * Posts the fields to the connection's URL; the action is called on the target with this
	 * response once the answer has come or the call has failed.
	 */
	public void returnTargetAndAction(Object target, Selector action) {
		this.target = target;
		this.action = action;
		NSMutableURLRequest request = new NSMutableURLRequest();
		request.setURL(connection.URL());
		request.setHTTPMethod("POST");
		request.setValueForHTTPHeaderField("application/x-www-form-urlencoded", "Content-Type");
		request.setHTTPBody(formBody());
		NSURLConnection.connectionWithRequestDelegate(request, this);
	}

	/**
	 * A null value goes as an empty string, as the signature counts it.
	 */
	private String formBody() {
		StringBuilder form = new StringBuilder();
		try {
			for (Map.Entry<String, Object> field : params.entrySet()) {
				Object value = field.getValue();
				form.append(form.length() > 0 ? "&" : "")
						.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return form.toString();
	}

	@SelectorTarget
	public void connectionDidReceiveResponse(NSURLConnection urlConnection, NSHTTPURLResponse response) {
		statusCode = response.statusCode();
	}

	@SelectorTarget
	public void connectionDidReceiveData(NSURLConnection urlConnection, NSData data) {
		body = data;
	}

	@SelectorTarget
	@SuppressWarnings("unchecked")
	public void connectionDidFinishLoading(NSURLConnection urlConnection) {
		Object plist = null;
		if (body != null) {
			byte[] bytes = new byte[body.length()];
			body.getBytesLength(bytes, bytes.length);
			plist = NSPropertyListSerialization.propertyListWithStreamOptionsFormatAndError(new ByteArrayInputStream(bytes),
					NSPropertyListSerialization.NSPropertyListReadOptions.Default,
					NSPropertyListSerialization.NSPropertyListXMLFormat_v1_0, null);
		}
		if (plist instanceof HashMap) {
			connection._processStandardResponseFields((HashMap<String, Object>) plist);
			ok = statusCode == HttpURLConnection.HTTP_OK;
		}
		callAction();
	}

	@SelectorTarget
	public void connectionDidFailWithError(NSURLConnection urlConnection, NSError error) {
		callAction();
	}

	private void callAction() {
		NSInvocation invocation = NSInvocation.invocationWithMethodSignature(
				NSObject.methodSignatureForSelector(target, action));
		invocation.setTarget(target);
		invocation.setSelector(action);
		invocation.setArgumentAtIndex(this, 0);
		invocation.invoke();
	}
}
