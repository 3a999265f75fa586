package com.welteno.mocha;

/**
 * The answer to an HTTP request, as NSURLConnection hands it to its delegate.
 */
public class NSHTTPURLResponse {

	@SuppressWarnings("unused")
	private final String textEncodingName;
	@SuppressWarnings("unused")
	private final String MIMEType;
	@SuppressWarnings("unused")
	private final long expectedContentLength;
	private final int statusCode;

	/**
	 * expectedContentLength is -1 when the length is unknown.
	 */
	public NSHTTPURLResponse(String textEncodingName, String MIMEType, long expectedContentLength, int statusCode) {
		this.textEncodingName = textEncodingName;
		this.MIMEType = MIMEType;
		this.expectedContentLength = expectedContentLength;
		this.statusCode = statusCode;
	}

	public int statusCode() {
		return statusCode;
	}
}
