// Stand-in for the maker's push service SDK, not the real one: no server. startWork() keeps its
// arguments and answers with a successful bind; deliverMessage / deliverNotificationArrived /
// deliverNotificationClicked let a test hand a push to the app. Each answer is a broadcast
// (PushConstants.ACTION_EVENT, limited to this app) that the app's PushMessageReceiver turns into
// the matching callback on the main thread.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {
	public static volatile int lastLoginType;
	public static volatile String lastApiKey;
	public static volatile int startWorkCount;
	/** The ids the bind hands out: appid is the api key, the others are made once per process. */
	public static volatile String userId;
	public static volatile String channelId;

	public static void startWork(Context context, int loginType, String apiKey) {
		lastLoginType = loginType;
		lastApiKey = apiKey;
		startWorkCount++;
		if (userId == null) {
			userId = UUID.randomUUID().toString();
			channelId = UUID.randomUUID().toString();
		}
		Intent intent = event(context, PushConstants.EVENT_BIND);
		intent.putExtra("errorCode", 0);
		intent.putExtra("appid", apiKey);
		intent.putExtra("userId", userId);
		intent.putExtra("channelId", channelId);
		intent.putExtra("requestId", UUID.randomUUID().toString());
		context.sendBroadcast(intent);
	}

	public static void deliverMessage(Context context, String message, String customContent) {
		Intent intent = event(context, PushConstants.EVENT_MESSAGE);
		intent.putExtra("message", message);
		intent.putExtra("customContent", customContent);
		context.sendBroadcast(intent);
	}

	public static void deliverNotificationArrived(Context context, String title, String description,
			String customContent) {
		context.sendBroadcast(notification(context, PushConstants.EVENT_NOTIFICATION_ARRIVED, title,
				description, customContent));
	}

	public static void deliverNotificationClicked(Context context, String title, String description,
			String customContent) {
		context.sendBroadcast(notification(context, PushConstants.EVENT_NOTIFICATION_CLICKED, title,
				description, customContent));
	}

	private static Intent notification(Context context, String event, String title, String description,
			String customContent) {
		Intent intent = event(context, event);
		intent.putExtra("title", title);
		intent.putExtra("description", description);
		intent.putExtra("customContent", customContent);
		return intent;
	}

	private static Intent event(Context context, String event) {
		Intent intent = new Intent(PushConstants.ACTION_EVENT);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushConstants.EXTRA_EVENT, event);
		return intent;
	}
}
