// Stand-in for the maker's statistics (mobstat) SDK, not the real one: sends nothing; it keeps the
// events, page resumes/pauses and settings it is given in static fields so a test can read them.
package com.baidu.mobstat;

import android.app.Fragment;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatService {
	/** One onEvent call. */
	public static class Event {
		public final Context context;
		public final String eventId;
		public final String label;
		public final int count;

		Event(Context context, String eventId, String label, int count) {
			this.context = context;
			this.eventId = eventId;
			this.label = label;
			this.count = count;
		}

		@Override
		public String toString() {
			return eventId + "/" + label + "/" + count;
		}
	}

	public static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
	/** The activities (Context) and fragments passed to onResume / onPause, in order. */
	public static final List<Object> resumed = Collections.synchronizedList(new ArrayList<Object>());
	public static final List<Object> paused = Collections.synchronizedList(new ArrayList<Object>());
	public static volatile String appKey;
	public static volatile String appChannel;
	public static volatile boolean debugOn;

	public static void onEvent(Context context, String eventId, String label, int count) {
		events.add(new Event(context, eventId, label, count));
	}

	public static void onResume(Context context) {
		resumed.add(context);
	}

	public static void onPause(Context context) {
		paused.add(context);
	}

	public static void onResume(Fragment fragment) {
		resumed.add(fragment);
	}

	public static void onPause(Fragment fragment) {
		paused.add(fragment);
	}

	public static void setAppKey(String key) {
		appKey = key;
	}

	public static void setAppChannel(String channel) {
		appChannel = channel;
	}

	public static void setDebugOn(boolean on) {
		debugOn = on;
	}

	/** Forgets everything recorded (for tests). */
	public static void reset() {
		events.clear();
		resumed.clear();
		paused.clear();
		appKey = null;
		appChannel = null;
		debugOn = false;
	}
}
