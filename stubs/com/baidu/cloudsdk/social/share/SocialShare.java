// Stand-in for the maker's share (cloudsdk) SDK, not the real one: show() opens no share sheet; it
// keeps what was asked (view, content, theme, listener) in static fields and counts the calls. No
// target is chosen, so the listener is not answered; a test may answer it through lastListener.
// reqShareToWeixin (straight to WeChat, the moments when timeline is true) opens nothing either; it
// keeps the content and the target.
package com.baidu.cloudsdk.social.share;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.baidu.cloudsdk.IBaiduListener;

public class SocialShare {
	public enum Theme {
		LIGHT
	}

	public static volatile ShareContent lastContent;
	public static volatile View lastView;
	public static volatile Theme lastTheme;
	public static volatile IBaiduListener lastListener;
	public static volatile int showCount;
	public static volatile Boolean lastWeixinTimeline;

	private static final SocialShare INSTANCE = new SocialShare();

	public static SocialShare getInstance(Context context) {
		return INSTANCE;
	}

	public void show(View view, ShareContent content, Theme theme, IBaiduListener listener) {
		lastView = view;
		lastContent = content;
		lastTheme = theme;
		lastListener = listener;
		showCount++;
	}

	public void reqShareToWeixin(Activity activity, boolean timeline, ShareContent content) {
		lastContent = content;
		lastWeixinTimeline = timeline;
	}
}
