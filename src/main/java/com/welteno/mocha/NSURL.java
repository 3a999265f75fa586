package com.welteno.mocha;

import android.net.Uri;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * A URL over java.net.URI that keeps its text exactly as given, with no normalising.
 */
public class NSURL {

	private final URI uri;

	private NSURL(URI uri) {
		this.uri = uri;
	}

	/**
	 * Null when the text is null or no URI.
	 */
	public static NSURL URLWithString(String string) {
		if (string == null) {
			return null;
		}
		try {
			return new NSURL(new URI(string));
		} catch (URISyntaxException e) {
			return null;
		}
	}

	public static NSURL URLWithURI(URI uri) {
		return uri != null ? new NSURL(uri) : null;
	}

	/**
	 * A file: URL; a relative path is taken from the current directory.
	 */
	public static NSURL fileURLWithPath(String path) {
		return path != null ? new NSURL(new File(path).getAbsoluteFile().toURI()) : null;
	}

	/**
	 * Null when java.net.URL cannot take this URL, as for a relative one or an unknown scheme.
	 */
	public URL toURL() {
		try {
			return uri.toURL();
		} catch (MalformedURLException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public Uri toUri() {
		return Uri.parse(uri.toString());
	}

	@Override
	public String toString() {
		return uri.toString();
	}

	public String description() {
		return uri.toString();
	}

	public String absoluteString() {
		return uri.toString();
	}

	/**
	 * What follows the '#', still percent-encoded; null when there is none.
	 */
	public String fragment() {
		return uri.getRawFragment();
	}

	public String host() {
		return uri.getHost();
	}

	public String scheme() {
		return uri.getScheme();
	}

	/**
	 * Null when the URL names no port.
	 */
	public Integer port() {
		return uri.getPort() != -1 ? Integer.valueOf(uri.getPort()) : null;
	}

	/**
	 * Decoded, and with its trailing slash kept.
	 */
	public String path() {
		return uri.getPath();
	}

	/**
	 * What follows the '?', still percent-encoded; null when there is none.
	 */
	public String query() {
		return uri.getRawQuery();
	}

	public String fullURL() {
		return uri.toString();
	}

	public String fullURLMinusFragment() {
		String text = uri.toString();
		int hash = text.indexOf('#');
		return hash != -1 ? text.substring(0, hash) : text;
	}

	/**
	 * Everything after "scheme:", fragment included; the whole text when there is no scheme.
	 */
	public String resourceSpecifier() {
		String text = uri.toString();
		return uri.getScheme() != null ? text.substring(uri.getScheme().length() + 1) : text;
	}
}
