/*
 * Answers connectivity questions from the currently active network. Each check returns false when
 * no network is active, and also when the lookup throws, in which case the exception is printed.
 */
package cn3158.search.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

	public static boolean isNetworkAvailable(Context context) {
		try {
			NetworkInfo networkInfo = getNetworkInfo(context);
			if (networkInfo != null) {
				return networkInfo.isAvailable();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Checks the active network's type, so it returns false when Wi-Fi is on but a different
	 * network is the active one.
	 */
	public static boolean isWifi(Context context) {
		try {
			NetworkInfo networkInfo = getNetworkInfo(context);
			if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static boolean isMobile(Context context) {
		try {
			NetworkInfo networkInfo = getNetworkInfo(context);
			if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns null when no network is active; a null connectivity service raises an exception,
	 * which the callers catch.
	 */
	private static NetworkInfo getNetworkInfo(Context context) throws Exception{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return  connectivityManager.getActiveNetworkInfo(); 
	}
}
