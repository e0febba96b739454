/*
 * Opens the feedback list screen and finishes the detail activity, so pressing back does not
 * return to this conversation.
 */
package com.baidu.ufosdk.ui;

import android.content.Intent;
import android.view.View;

/**
 * 返回：回到反馈列表
 */
class BackClickListener implements View.OnClickListener {
    private final FeedbackActivity activity;

    BackClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, FeedbackListActivity.class));
        activity.finish();
    }
}
