/*
 * A View.OnClickListener under this name; it declares no methods of its own.
 */
package com.baidu.vip.home;

import android.view.View;

public interface ClickDelegate extends View.OnClickListener {

}
