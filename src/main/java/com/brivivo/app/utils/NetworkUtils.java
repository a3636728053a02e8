/*
 * Asks the ConnectivityManager whether the Wi-Fi network, the mobile network, or either of them is
 * connected.
 */
package com.brivivo.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
	
	public static boolean wifiReady(Context context) {
		ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifiInfo.isConnected();
	}
	
	public static boolean mobileReady(Context context) {
		ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// devices without a mobile radio report no mobile network info
		return (null != mobileInfo && mobileInfo.isConnected());
	}
	
	public static boolean networkReady(Context context) {
		ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// True if either network is connected; for example, with no mobile info and Wi-Fi
		// connected, the result is true.
		return ((null != mobileInfo && mobileInfo.isConnected()) || wifiInfo.isConnected());
	}
	
}
