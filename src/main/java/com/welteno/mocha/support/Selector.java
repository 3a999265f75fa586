package com.welteno.mocha.support;

/**
 * Names a public method of the receiver's class, to be called through NSInvocation.
 */
public class Selector {

	private final String name;

	public Selector(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
