/*
 * Handles the feedback broadcasts by queuing a RefreshTask on the activity's executor. For the
 * getmsgid action the new id is stored first, so the queued task loads that conversation; a
 * missing extra is stored as null.
 */
package com.baidu.ufosdk.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 反馈 SDK 的广播：有新消息、删除对话框关闭、要求重新加载时刷新；得到消息记录 id 时先换用它
 */
class ReloadReceiver extends BroadcastReceiver {
    private final FeedbackActivity activity;

    ReloadReceiver(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.baidu.ufosdk.getmsgid".equals(intent.getAction())) {
            activity.messageId = intent.getStringExtra("msgid");
        }
        activity.executor.execute(new RefreshTask(activity));
    }
}
