/*
 * A FrameLayout that adds no behaviour; its three constructors forward to FrameLayout, so it can
 * be built in code or inflated from XML.
 */
package com.baidu.vip.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ContentFrameLayer extends FrameLayout {

	public ContentFrameLayer(Context context) {
		super(context);
	}
	
	public ContentFrameLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ContentFrameLayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
}
