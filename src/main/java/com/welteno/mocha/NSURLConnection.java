package com.welteno.mocha;

import android.os.Handler;
import android.os.Looper;

import com.welteno.mocha.support.Globals;
import com.welteno.mocha.support.Selector;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

/**
 * Makes a request on a daemon thread of its own, then sends the delegate, on the main thread's
 * Looper, those of these messages that it has a public method for:
 * connectionDidReceiveResponse(NSURLConnection, NSHTTPURLResponse),
 * connectionDidReceiveData(NSURLConnection, NSData) with the whole body, and
 * connectionDidFinishLoading(NSURLConnection); or, when no answer came,
 * connectionDidFailWithError(NSURLConnection, NSError) alone. A status other than 200 is still an
 * answer. The delegate can be any object.
 */
public class NSURLConnection {

	private NSURLRequest request;
	private Object delegate;
	private boolean started;

	public static NSURLConnection connectionWithRequestDelegate(NSURLRequest request, Object delegate) {
		return new NSURLConnection().initWithRequestDelegate(request, delegate);
	}

	/**
	 * Starts at once. Null for a null request.
	 */
	public NSURLConnection initWithRequestDelegate(NSURLRequest request, Object delegate) {
		return initWithRequestDelegateAndStartImmediately(request, delegate, true);
	}

	/**
	 * When startImmediately is false, the connection waits for start(). Null for a null request.
	 */
	public NSURLConnection initWithRequestDelegateAndStartImmediately(NSURLRequest request, Object delegate,
			boolean startImmediately) {
		if (request == null) {
			return null;
		}
		this.request = request;
		this.delegate = delegate;
		if (startImmediately) {
			start();
		}
		return this;
	}

	/**
	 * Does nothing for a connection already started.
	 */
	public synchronized void start() {
		if (started) {
			return;
		}
		started = true;
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				load(mainHandler);
			}
		}, "NSURLConnection");
		thread.setDaemon(true);
		thread.start();
	}

	private void load(Handler mainHandler) {
		HttpURLConnection connection = null;
		try {
			int statusCode;
			try {
				connection = open();
				statusCode = connection.getResponseCode();
			} catch (IOException e) {
				send(mainHandler, "connectionDidFailWithError", error(e));
				return;
			} catch (RuntimeException e) {
				send(mainHandler, "connectionDidFailWithError", error(e));
				return;
			}
			send(mainHandler, "connectionDidReceiveResponse", response(connection, statusCode));
			try {
				send(mainHandler, "connectionDidReceiveData", NSData.dataWithBytesNoCopy(readBody(connection, statusCode)));
			} catch (IOException e) {
				send(mainHandler, "connectionDidFailWithError", error(e));
				return;
			}
			send(mainHandler, "connectionDidFinishLoading");
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Opens the connection and sends the method, header fields and body.
	 */
	private HttpURLConnection open() throws IOException {
		URL url = request.URL() != null ? request.URL().toURL() : null;
		if (url == null) {
			throw new MalformedURLException("Not a URL: " + request.URL());
		}
		URLConnection urlConnection = url.openConnection();
		if (!(urlConnection instanceof HttpURLConnection)) {
			throw new MalformedURLException("Not an HTTP URL: " + url);
		}
		HttpURLConnection connection = (HttpURLConnection) urlConnection;
		int timeout = (int) (request.timeoutInterval() * 1000);
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setUseCaches(request.cachePolicy() != NSURLRequest.CachePolicy.ReloadIgnoringLocalAndRemoteCacheData);
		connection.setRequestMethod(request.HTTPMethod());
		for (Map.Entry<String, String> field : request.allHTTPHeaderFields().entrySet()) {
			connection.setRequestProperty(field.getKey(), field.getValue());
		}
		Object body = request.HTTPBody();
		if (body != null) {
			byte[] bytes;
			if (body instanceof NSData) {
				NSData data = (NSData) body;
				bytes = new byte[data.length()];
				data.getBytesLength(bytes, bytes.length);
			} else {
				bytes = body.toString().getBytes(StandardCharsets.UTF_8);
			}
			connection.setDoOutput(true);
			connection.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = connection.getOutputStream();
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
		}
		return connection;
	}

	/**
	 * The MIME type and text encoding come from the Content-Type field, as in
	 * "text/xml; charset=UTF-8".
	 */
	private static NSHTTPURLResponse response(HttpURLConnection connection, int statusCode) {
		String MIMEType = null;
		String textEncodingName = null;
		String contentType = connection.getContentType();
		if (contentType != null) {
			String[] parts = contentType.split(";");
			MIMEType = parts[0].trim();
			for (int i = 1; i < parts.length; i++) {
				String part = parts[i].trim();
				if (part.toLowerCase(Locale.US).startsWith("charset=")) {
					textEncodingName = part.substring("charset=".length()).replace("\"", "").trim();
				}
			}
		}
		return new NSHTTPURLResponse(textEncodingName, MIMEType, connection.getContentLength(), statusCode);
	}

	/**
	 * The whole body; for an error status, that of the error stream, which may have none.
	 */
	private static byte[] readBody(HttpURLConnection connection, int statusCode) throws IOException {
		InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (in != null) {
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					body.write(buffer, 0, count);
				}
			} finally {
				in.close();
			}
		}
		return body.toByteArray();
	}

	private static NSError error(Exception e) {
		return new NSError(Globals.kNSErrorJavaExceptionDomain, Globals.kNSErrorUnexpectedRuntimeException,
				String.valueOf(e.getMessage()), e);
	}

	/**
	 * Posts the message to the main Looper; there it goes to the delegate if the delegate has it.
	 * The connection itself is the first argument.
	 */
	private void send(Handler mainHandler, final String name, final Object... arguments) {
		final Object target = delegate;
		if (target == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Selector selector = new Selector(name);
				NSMethodSignature signature = NSObject.methodSignatureForSelector(target, selector);
				if (signature == null) {
					return;
				}
				NSInvocation invocation = NSInvocation.invocationWithMethodSignature(signature);
				invocation.setTarget(target);
				invocation.setSelector(selector);
				NSError error = invocation.setArgumentAtIndex(NSURLConnection.this, 0);
				for (int i = 0; error == null && i < arguments.length; i++) {
					error = invocation.setArgumentAtIndex(arguments[i], i + 1);
				}
				Object result = error == null ? invocation.invoke() : error;
				if (result instanceof NSError) {
					Globals.logMochaFoundationError("NSURLConnection: ", name, " failed: ",
							((NSError) result).userInfo().get(Globals.kNSErrorLocalizedFailureReasonErrorKey));
				}
			}
		});
	}
}
