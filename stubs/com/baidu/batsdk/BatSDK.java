// Stand-in for the maker's crash-report SDK (batsdk), not the real one: init() collects and sends
// nothing; it keeps the arguments and counts the calls.
package com.baidu.batsdk;

import android.content.Context;

public class BatSDK {
	public static volatile Context context;
	public static volatile String appKey;
	public static volatile int initCount;

	public static void init(Context appContext, String key) {
		context = appContext;
		appKey = key;
		initCount++;
	}
}
