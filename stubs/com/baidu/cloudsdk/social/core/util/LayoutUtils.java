// Stand-in for the maker's share (cloudsdk) SDK, not the real one: reset() drops the share sheet's
// layout state; the stand-in has none and only counts the calls.
package com.baidu.cloudsdk.social.core.util;

public class LayoutUtils {
	public static volatile int resetCount;

	public static void reset() {
		resetCount++;
	}
}
