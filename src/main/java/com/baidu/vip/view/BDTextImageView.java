/*
 * A plain View with only the context constructor and no drawing of its own.
 */
package com.baidu.vip.view;

import android.content.Context;
import android.view.View;

public class BDTextImageView extends View {

    public BDTextImageView(Context context) {
        super(context);
    }
}
