/*
 * A LinearLayout that adds no behaviour; its three constructors forward to LinearLayout, so it can
 * be built in code or inflated from XML.
 */
package com.baidu.vip.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MainLinearLayer extends LinearLayout {
	
	public MainLinearLayer(Context context) {
		super(context);
	}

	public MainLinearLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MainLinearLayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
