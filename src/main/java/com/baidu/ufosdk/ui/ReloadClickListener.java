/*
 * Hides the no-network layout and shows loading before queuing a plain LoadMessagesTask. That task
 * always reports failure, so another failed load brings the no-network layout back.
 */
package com.baidu.ufosdk.ui;

import android.view.View;

/**
 * 网络不给力时重新加载：收起提示，显示加载中，再加载消息记录
 */
class ReloadClickListener implements View.OnClickListener {
    private final FeedbackActivity activity;

    ReloadClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.noNetworkLayout.setVisibility(View.GONE);
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.executor.execute(new LoadMessagesTask(activity));
    }
}
