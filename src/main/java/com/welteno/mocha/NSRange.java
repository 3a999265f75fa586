package com.welteno.mocha;

/**
 * A span given by its start and its length.
 */
public class NSRange {

	private final int location;
	private final int length;

	/**
	 * Location and length zero.
	 */
	public NSRange() {
		this(0, 0);
	}

	public NSRange(int location, int length) {
		this.location = location;
		this.length = length;
	}

	public static NSRange range() {
		return new NSRange();
	}

	public static NSRange range(int location, int length) {
		return new NSRange(location, length);
	}

	public int location() {
		return location;
	}

	public int length() {
		return length;
	}
}
