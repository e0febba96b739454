/*
 * A FrameLayout that adds nothing; with only a Context constructor it is built in code, not
 * inflated from XML.
 */
package com.baidu.vip.base.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class MainFrameLayer extends FrameLayout {

	public MainFrameLayer(Context context) {
		super(context);
	}
	
}
