/*
 * Reports whether the device has an active network marked available, asking the system
 * ConnectivityManager; it returns false when there is no active network at all.
 */
package com.selbemex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckNetworkStatus {

	public static boolean hasInternet(Context context) {

		ConnectivityManager localConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo state = localConnectivityManager.getActiveNetworkInfo();
		if (state != null && state.isAvailable()) {
			return true;
		} else {
			return false;
		}
	}
}
