// Stand-in for the maker's push service SDK, not the real one: the receiver an app extends to get
// push events. onReceive turns the stand-in's broadcast (see PushManager) into one of the callbacks.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	public abstract void onBind(Context context, int errorCode, String appid, String userId,
			String channelId, String requestId);

	/**
	 * No broadcast in this stub leads to onUnbind, so it is never called; the real SDK calls it
	 * when an unbind through PushManager.stopWork is answered.
	 */
	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationArrived(Context context, String title, String description,
			String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !PushConstants.ACTION_EVENT.equals(intent.getAction())) {
			return;
		}
		String event = intent.getStringExtra(PushConstants.EXTRA_EVENT);
		if (PushConstants.EVENT_BIND.equals(event)) {
			onBind(context, intent.getIntExtra("errorCode", 0), intent.getStringExtra("appid"),
					intent.getStringExtra("userId"), intent.getStringExtra("channelId"),
					intent.getStringExtra("requestId"));
		} else if (PushConstants.EVENT_MESSAGE.equals(event)) {
			onMessage(context, intent.getStringExtra("message"), intent.getStringExtra("customContent"));
		} else if (PushConstants.EVENT_NOTIFICATION_ARRIVED.equals(event)) {
			onNotificationArrived(context, intent.getStringExtra("title"),
					intent.getStringExtra("description"), intent.getStringExtra("customContent"));
		} else if (PushConstants.EVENT_NOTIFICATION_CLICKED.equals(event)) {
			onNotificationClicked(context, intent.getStringExtra("title"),
					intent.getStringExtra("description"), intent.getStringExtra("customContent"));
		}
	}
}
