package com.welteno.network;

/**
 * The device's internet connection. DMOBackendConnection sends the ordinal as onlineflag, so the
 * order of the constants is part of the protocol.
 */
public enum DMONetworkStatus {
	NotReachable,
	ReachableViaWiFi,
	ReachableViaWWAN
}
