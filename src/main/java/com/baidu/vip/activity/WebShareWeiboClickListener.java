package com.baidu.vip.activity;

import android.view.View;

import com.baidu.cloudsdk.social.share.SocialShare;
import com.baidu.vip.notice.BDShareListener;

/**
 * The menu's share: the share sheet with what the page sent to share.
 */
class WebShareWeiboClickListener implements View.OnClickListener {

    private final WebActivity activity;

    WebShareWeiboClickListener(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SocialShare.getInstance(activity).show(activity.getWindow().getDecorView(), activity.shareContent,
                SocialShare.Theme.LIGHT, new BDShareListener());
        activity.shareMenu.dismiss();
    }
}
