/*
 * Opens the input screen for the current conversation, passing messageId in the "msgid" extra and
 * waiting for its result under request code 0.
 */
package com.baidu.ufosdk.ui;

import android.content.Intent;
import android.view.View;

/**
 * 继续描述：打开输入界面，它以结果 20 返回时刷新消息记录
 */
class InputClickListener implements View.OnClickListener {
    private final FeedbackActivity activity;

    InputClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, FeedbackInputActivity.class);
        intent.putExtra("msgid", activity.messageId);
        activity.startActivityForResult(intent, 0);
    }
}
