/*
 * Stand-in for the analytics backend server, which can't be had. It checks each request's
 * signature as DMOBackendConnection makes it, records the request and answers an XML plist.
 *
 * By hand:  java stubs/backend/AnalyticsBackend.java PORT APP_KEY APP_SECRET
 * In tests: AnalyticsBackend.start(0, key, secret), then port(), accepted(), refused().
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class AnalyticsBackend {

	private final HttpServer server;
	private final String appKey;
	private final String appSecret;
	private final List<Map<String, String>> accepted = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private int refused;

	private AnalyticsBackend(HttpServer server, String appKey, String appSecret) {
		this.server = server;
		this.appKey = appKey;
		this.appSecret = appSecret;
	}

	public static void main(String[] args) throws IOException {
		AnalyticsBackend backend = start(Integer.parseInt(args[0]), args[1], args[2]);
		System.out.println("analytics backend on http://127.0.0.1:" + backend.port() + "/bi/v1");
	}

	/** Listens on 127.0.0.1; port 0 takes a free one. */
	public static AnalyticsBackend start(int port, String appKey, String appSecret) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		final AnalyticsBackend backend = new AnalyticsBackend(server, appKey, appSecret);
		server.createContext("/", exchange -> {
			try {
				backend.handle(exchange);
			} finally {
				exchange.close();
			}
		});
		server.start();
		return backend;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The fields of each accepted request, in the order they came. */
	public List<Map<String, String>> accepted() {
		synchronized (accepted) {
			return new ArrayList<Map<String, String>>(accepted);
		}
	}

	public synchronized int refused() {
		return refused;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod())) {
			answer(exchange, 405, "error", "POST only");
			return;
		}
		Map<String, String> fields = decodeForm(readAll(exchange.getRequestBody()));
		String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getPath();
		boolean ok = appKey.equals(fields.get("api_key")) && signature(fields, url).equals(fields.get("api_sig"));
		System.out.println((ok ? "accepted " : "refused ") + fields.get("method") + " " + fields);
		if (!ok) {
			synchronized (this) {
				refused++;
			}
			answer(exchange, 403, "error", "bad api_key or api_sig");
			return;
		}
		int received;
		synchronized (accepted) {
			accepted.add(fields);
			received = accepted.size();
		}
		answer(exchange, 200, "method", fields.get("method"), "received", received);
	}

	/**
	 * The analytics scheme signs the sorted pairs alone; the other scheme, told apart by its
	 * "format" field, also signs "POST" and the URL.
	 */
	private String signature(Map<String, String> fields, String url) throws UnsupportedEncodingException {
		Map<String, String> signed = new TreeMap<String, String>(fields);
		signed.remove("api_sig");
		StringBuilder pairs = new StringBuilder();
		for (Map.Entry<String, String> field : signed.entrySet()) {
			pairs.append(pairs.length() > 0 ? "&" : "").append(field.getKey()).append('=')
					.append(encode(field.getValue().replace(" ", "+")));
		}
		String text = encode(pairs.toString());
		if (fields.containsKey("format")) {
			text = "POST&" + encode(url) + "&" + text;
		}
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec((appSecret + "&").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			return encode(Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String encode(String text) throws UnsupportedEncodingException {
		return URLEncoder.encode(text, "UTF-8");
	}

	private static Map<String, String> decodeForm(String body) throws UnsupportedEncodingException {
		Map<String, String> fields = new TreeMap<String, String>();
		for (String pair : body.split("&")) {
			if (!pair.isEmpty()) {
				int equals = pair.indexOf('=');
				String key = equals < 0 ? pair : pair.substring(0, equals);
				String value = equals < 0 ? "" : pair.substring(equals + 1);
				fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
		}
		return fields;
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int read; (read = in.read(buffer)) != -1;) {
			bytes.write(buffer, 0, read);
		}
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	/** Answers a plist dictionary of the given keys and values (strings or integers). */
	private static void answer(HttpExchange exchange, int status, Object... entries) throws IOException {
		StringBuilder plist = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n"
				+ "<plist version=\"1.0\"><dict>");
		for (int i = 0; i < entries.length; i += 2) {
			Object value = entries[i + 1];
			String type = value instanceof Integer ? "integer" : "string";
			plist.append("<key>").append(entries[i]).append("</key><").append(type).append('>')
					.append(escape(String.valueOf(value))).append("</").append(type).append('>');
		}
		byte[] body = plist.append("</dict></plist>\n").toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
