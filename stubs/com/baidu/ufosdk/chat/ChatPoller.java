// Stand-in for the maker's feedback SDK (ufosdk), not the real one: a thread that, once resumePolling()
// was called, looks every intervalMillis at the conversation of its msgid in UfoSDK's local store and,
// when the number of messages changed, sends the broadcast "com.baidu.ufosdk.getchat" (extra "msgid"),
// within this app, that FeedbackActivity listens for. stopPolling() ends the thread.
package com.baidu.ufosdk.chat;

import android.content.Context;
import android.content.Intent;

import com.baidu.ufosdk.UfoSDK;

import java.util.List;
import java.util.Map;

public class ChatPoller extends Thread {
	public static final String ACTION_GET_CHAT = "com.baidu.ufosdk.getchat";
	/** Time between two looks at the store. */
	public static volatile long intervalMillis = 5000;

	private final Context context;
	private final String msgId;
	private volatile boolean paused = true;
	private volatile boolean stopped;

	public ChatPoller(Context context, String msgId) {
		super("ufo-chat-poller");
		setDaemon(true);
		this.context = context.getApplicationContext();
		this.msgId = msgId;
	}

	public void resumePolling() {
		paused = false;
	}

	public void stopPolling() {
		stopped = true;
		interrupt();
	}

	@Override
	public void run() {
		int seen = count();
		while (!stopped) {
			try {
				Thread.sleep(intervalMillis);
			} catch (InterruptedException e) {
				return;
			}
			if (stopped || paused) {
				continue;
			}
			int now = count();
			if (now != seen) {
				seen = now;
				Intent intent = new Intent(ACTION_GET_CHAT);
				intent.setPackage(context.getPackageName());
				intent.putExtra("msgid", msgId);
				context.sendBroadcast(intent);
			}
		}
	}

	private int count() {
		List<Map<String, String>> messages = UfoSDK.getMessages(msgId);
		return messages == null ? 0 : messages.size();
	}
}
