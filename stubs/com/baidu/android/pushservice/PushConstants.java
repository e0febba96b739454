// Stand-in for the maker's push service SDK, not the real one: its constants. ACTION_EVENT is the
// stand-in's own broadcast: the app's PushMessageReceiver must be declared in the manifest (or
// registered) with an intent-filter for it to get what PushManager hands on.
package com.baidu.android.pushservice;

public class PushConstants {
	public static final int LOGIN_TYPE_API_KEY = 0;

	public static final String ACTION_EVENT = "com.baidu.android.pushservice.standin.EVENT";
	public static final String EXTRA_EVENT = "event";
	public static final String EVENT_BIND = "bind";
	public static final String EVENT_MESSAGE = "message";
	public static final String EVENT_NOTIFICATION_ARRIVED = "notification_arrived";
	public static final String EVENT_NOTIFICATION_CLICKED = "notification_clicked";
}
