// Stand-in for the maker's feedback SDK (ufosdk), not the real one: view helpers FeedbackActivity
// calls, written with plain Android APIs: dp to pixels, and a "loading" box (spinner and text).
package com.baidu.ufosdk.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ViewUtils {
	public static int dipToPx(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}

	/** A dark rounded box with a small spinner and the given text, centred. */
	public static View createLoadingView(Context context, String text) {
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.HORIZONTAL);
		box.setGravity(Gravity.CENTER);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xcc000000);
		background.setCornerRadius(dipToPx(context, 5));
		box.setBackground(background);

		ProgressBar spinner = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		int size = dipToPx(context, 18);
		box.addView(spinner, new LinearLayout.LayoutParams(size, size));

		TextView label = new TextView(context);
		label.setText(text);
		label.setTextSize(14);
		label.setTextColor(0xffffffff);
		label.setPadding(dipToPx(context, 8), 0, 0, 0);
		box.addView(label, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return box;
	}
}
