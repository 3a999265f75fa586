package com.welteno.analytics;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Logs the app start when created and the app end when destroyed; started by
 * DMOAnalytics.startAutoEventService().
 */
public class DMOAnalyticsService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		DMOAnalytics.sharedAnalyticsManager().logAppStart();
	}

	@Override
	public void onDestroy() {
		DMOAnalytics.sharedAnalyticsManager().logAppEnd();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
