// Stand-in for the anquanbao security SDK's entry point (cn.anquanbao.core.Main), not the real one:
// go() starts nothing; it keeps the arguments and counts the calls. The app passes null as the
// third argument, so its type is not known; it is taken as Object.
package cn.anquanbao.core;

import android.content.Context;

public class Main {
	public static volatile Context context;
	public static volatile String channel;
	public static volatile Object extra;
	public static volatile int goCount;

	public static void go(Context appContext, String appChannel, Object extraArgument) {
		context = appContext;
		channel = appChannel;
		extra = extraArgument;
		goCount++;
	}
}
