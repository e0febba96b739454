/*
 * A RelativeLayout that adds nothing; with only a Context constructor it is built in code, not
 * from XML.
 */
package com.baidu.vip.base.widget;

import android.content.Context;
import android.widget.RelativeLayout;

public class TitleLayer extends RelativeLayout {

	public TitleLayer(Context context) {
		super(context);
	}

}
