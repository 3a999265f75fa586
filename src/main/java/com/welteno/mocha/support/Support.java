package com.welteno.mocha.support;

import android.content.Context;

/**
 * Holds the context the library works in; DMOAnalytics' constructor sets it.
 */
public class Support {

	private static Context context;

	public static void setContext(Context context) {
		Support.context = context;
	}

	public static Context getContext() {
		return context;
	}
}
