package com.welteno.mocha;

import android.util.Base64;

import java.util.Arrays;

/**
 * A byte buffer.
 */
public class NSData {

	private final byte[] bytes;

	private NSData(byte[] bytes) {
		this.bytes = bytes;
	}

	/**
	 * Keeps the given array itself; no copy is made.
	 */
	public static NSData dataWithBytesNoCopy(byte[] bytes) {
		return new NSData(bytes);
	}

	public int length() {
		return bytes.length;
	}

	/**
	 * Copies the first length bytes into buffer.
	 */
	public void getBytesLength(byte[] buffer, int length) {
		System.arraycopy(bytes, 0, buffer, 0, length);
	}

	/**
	 * Standard Base64 without line breaks.
	 */
	public String base64Encoding() {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof NSData && Arrays.equals(bytes, ((NSData) other).bytes);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(bytes);
	}
}
