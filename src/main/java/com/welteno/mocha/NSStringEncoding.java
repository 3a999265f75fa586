package com.welteno.mocha;

import java.nio.charset.Charset;

/**
 * Text encodings; Utilities takes one by its ordinal.
 */
public enum NSStringEncoding {
	UTF8(Charset.forName("UTF-8"));

	private final Charset charset;

	NSStringEncoding(Charset charset) {
		this.charset = charset;
	}

	public Charset charset() {
		return charset;
	}
}
