package com.welteno.mocha;

import com.welteno.mocha.support.Globals;
import com.welteno.mocha.support.Selector;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A method call made ready: a signature, a target and the arguments, counted from 0 over the
 * method's own parameters.
 */
public class NSInvocation {

	private NSMethodSignature methodSignature;
	private Object target;
	private Selector selector;
	private Object[] arguments;

	public static NSInvocation invocationWithMethodSignature(NSMethodSignature signature) {
		NSInvocation invocation = new NSInvocation();
		invocation.methodSignature = signature;
		invocation.arguments = new Object[signature.method().getParameterTypes().length];
		return invocation;
	}

	public NSMethodSignature methodSignature() {
		return methodSignature;
	}

	public Object target() {
		return target;
	}

	public void setTarget(Object target) {
		this.target = target;
	}

	public Selector selector() {
		return selector;
	}

	public void setSelector(Selector selector) {
		this.selector = selector;
	}

	/**
	 * Returns null, or an NSError when the index is outside the method's parameters.
	 */
	public NSError setArgumentAtIndex(Object argument, int index) {
		if (index < 0 || index >= arguments.length) {
			return new NSError(Globals.kMochaDomain, Globals.kNSErrorUnexpectedParameterException,
					"argument index " + index + " is outside the method's " + arguments.length + " parameters", null);
		}
		arguments[index] = argument;
		return null;
	}

	/**
	 * Calls the method on the target and returns its result; a failure comes back as an NSError.
	 */
	public Object invoke() {
		Method method = methodSignature.method();
		try {
			// The method's class may not be public, as DMOAnalyticsConnection isn't.
			method.setAccessible(true);
			return method.invoke(target, arguments);
		} catch (InvocationTargetException e) {
			return new NSError(Globals.kNSErrorJavaExceptionDomain, Globals.kMethodInvokeExceptionErrorCode,
					String.valueOf(e.getCause()), e.getCause());
		} catch (Exception e) {
			return new NSError(Globals.kNSErrorJavaExceptionDomain, Globals.kMethodInvokeExceptionErrorCode,
					String.valueOf(e), e);
		}
	}
}
