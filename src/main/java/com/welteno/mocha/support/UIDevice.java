/*
 * Tells, through one shared instance, whether Support's context has a connected active network and
 * whether that network is Wi-Fi or another type.
 */
package com.welteno.mocha.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welteno.network.DMONetworkStatus;

/**
 * The device the library runs on.
 */
public class UIDevice {

	public static UIDevice currentDevice = new UIDevice();

	/**
	 * Reads the active network of the library's context.
	 */
	public DMONetworkStatus internetConnectionStatus() {
		ConnectivityManager manager = (ConnectivityManager) Support.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		if (network == null || !network.isConnected()) {
			return DMONetworkStatus.NotReachable;
		}
		// Any connected type other than Wi-Fi, such as Ethernet, is reported as WWAN.
		return network.getType() == ConnectivityManager.TYPE_WIFI ? DMONetworkStatus.ReachableViaWiFi
				: DMONetworkStatus.ReachableViaWWAN;
	}
}
