package com.welteno.mocha.support;

/**
 * An out-parameter: the callee puts its second result in it.
 */
public class Out<T> {

	private T value;

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}
}
