// Stand-in for the maker's feedback SDK (ufosdk), not the real one: talks to no server. init() gives
// the client an id, the user settings are kept in static fields, getStartFaqIntent opens the list
// screen stand-in, and the conversations are a local store, one list of messages per msgid, that a
// test (or the app's own feedback classes) fills and FeedbackActivity's loaders read. A message is a
// Map of strings; the store does not look inside it.
package com.baidu.ufosdk;

import android.content.Context;
import android.content.Intent;

import com.baidu.ufosdk.ui.FeedbackListActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class UfoSDK {
	/** Id of this client; empty until init() (FeedbackActivity then goes back to the list). */
	public static String clientid = "";
	public static volatile String currentUserName;
	public static volatile String baiduCuid;
	public static volatile Context appContext;

	private static final Map<String, List<Map<String, String>>> conversations =
			new LinkedHashMap<String, List<Map<String, String>>>();

	public static void init(Context context) {
		appContext = context.getApplicationContext();
		if (clientid == null || clientid.length() == 0) {
			clientid = UUID.randomUUID().toString();
		}
	}

	public static void setCurrentUserName(String name) {
		currentUserName = name;
	}

	public static void setBaiduCuid(String cuid) {
		baiduCuid = cuid;
	}

	/** Opens the feedback list screen. */
	public static Intent getStartFaqIntent(Context context) {
		return new Intent(context, FeedbackListActivity.class);
	}

	/** Replaces the conversation of msgid. */
	public static synchronized void putMessages(String msgid, List<Map<String, String>> messages) {
		conversations.put(msgid, new ArrayList<Map<String, String>>(messages));
	}

	/** Adds one message to the conversation of msgid (starting it if there is none). */
	public static synchronized void addMessage(String msgid, Map<String, String> message) {
		List<Map<String, String>> list = conversations.get(msgid);
		if (list == null) {
			list = new ArrayList<Map<String, String>>();
			conversations.put(msgid, list);
		}
		list.add(message);
	}

	/** A copy of the conversation of msgid, or null when there is none. */
	public static synchronized List<Map<String, String>> getMessages(String msgid) {
		List<Map<String, String>> list = conversations.get(msgid);
		return list == null ? null : new ArrayList<Map<String, String>>(list);
	}

	/** The msgids that have a conversation, oldest first. */
	public static synchronized List<String> getMessageIds() {
		return new ArrayList<String>(conversations.keySet());
	}

	/** Forgets all conversations (for tests). */
	public static synchronized void clearMessages() {
		conversations.clear();
	}
}
