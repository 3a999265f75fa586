/*
 * Holds one reflected Method, and treats two signatures as equal, with matching hash codes,
 * whenever their Method objects are equal.
 */
package com.welteno.mocha;

import java.lang.reflect.Method;

/**
 * The method that a selector names on a class.
 */
public class NSMethodSignature {

	private final Method method;

	public NSMethodSignature(Method method) {
		this.method = method;
	}

	public Method method() {
		return method;
	}

	@Override
	public boolean equals(Object other) {
		// A null other fails the instanceof test, so this returns false instead of throwing.
		return other instanceof NSMethodSignature && method.equals(((NSMethodSignature) other).method);
	}

	@Override
	public int hashCode() {
		return method.hashCode();
	}
}
