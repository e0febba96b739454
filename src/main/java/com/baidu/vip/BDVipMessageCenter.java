package com.baidu.vip;

import com.baidu.vip.base.BDVipBaseActivity;

/**
 * The main screen's base, where the app's start-up messages arrive.
 */
public class BDVipMessageCenter extends BDVipBaseActivity {
}
