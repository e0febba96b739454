package com.baidu.vip.model.enity;

import android.view.View;

/**
 * 具有OnClickListener代理
 */
public interface ClickDelegate extends View.OnClickListener {

}
