/*
 * Shows toasts but holds back a repeat of the same text, compared case-insensitively, until the
 * previous toast's time has passed. The state is static, made of the last text behind a
 * SoftReference and the last show time, and nothing synchronizes it.
 */
package com.baidu.vip.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.lang.ref.SoftReference;

public final class ToastMaster {

	/**
	 * If the collector clears this reference, the next message counts as new.
	 */
	private static SoftReference<String> softRef_LastMessage;
	
	private static long lastTime;

	/**
	 * Any failure, such as an unknown resource id, is swallowed and no toast is shown.
	 */
	public static final void showText(final Context context, final int msgResId, final int duration) {
		try {
			final Context applicationContext = context.getApplicationContext();
			final String msg = applicationContext.getResources().getString(msgResId);
			showText(context, msg, duration);
		} catch (final Throwable ex) {
		}
	}

	public static final void showText(final Context context, final String msg) {
		showText(context, msg, Toast.LENGTH_LONG);
	}

	public static final void showText(final Context context, final String msg, final int duration) {
		if (TextUtils.isEmpty(msg))
			return;
		// LENGTH_LONG counts as 3500 ms, any other duration as 2000 ms. For example, the same long
		// text shown at t=0 is skipped at t=3000 and shown again at t=3600.
		long toastDuration = Toast.LENGTH_LONG == duration ? 3500 : 2000;
		if (isLastMessage(msg)) {
			long currentTime = System.currentTimeMillis();
			long delTime = currentTime - lastTime;
			if(delTime > toastDuration){
				Toast.makeText(context, msg, duration).show();
				lastTime = currentTime;
			}
		} else {
			Toast.makeText(context, msg, duration).show();
			// A new message always shows and restarts the timer.
			lastTime = System.currentTimeMillis();
		}
	}

	private static final boolean isLastMessage(final String msg) {
		boolean isLastMsg = false;
		if (null != softRef_LastMessage && null != softRef_LastMessage.get()) {
			// Case-insensitive match against the stored text, so "OK" after "ok" counts as a
			// repeat.
			isLastMsg = msg.equalsIgnoreCase(softRef_LastMessage.get());
		}
		if (!isLastMsg) {
			// Only a new text is stored, so a repeat keeps the earlier reference.
			softRef_LastMessage = new SoftReference<String>(msg);
		}
		return isLastMsg;
	}

}
