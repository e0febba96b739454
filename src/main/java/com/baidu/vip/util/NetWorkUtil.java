/*
 * Reports whether Wi-Fi is connected, treating a missing connectivity service or missing Wi-Fi
 * network info as not connected.
 */
package com.baidu.vip.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

	/**
	 * 判断wifi是否已连接
	 */
	public static boolean isWifiEnable(Context context) {
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = (cm == null) ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (netInfo == null || !netInfo.isConnected())
			return false;
		return true;
	}
}
