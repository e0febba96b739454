/*
 * Fetches the conversation for activity.messageId through UfoSDK on the activity's executor and
 * posts the result to the activity's handler.
 */
package com.baidu.ufosdk.ui;

import com.baidu.ufosdk.UfoSDK;

import java.util.List;
import java.util.Map;

/**
 * 加载 messageId 的消息记录，结果交给 handler
 */
class LoadMessagesTask implements Runnable {
    final FeedbackActivity activity;

    LoadMessagesTask(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<Map<String, String>> list = UfoSDK.getMessages(activity.messageId);
        // A null list means the fetch failed. reportsFailure decides whether the handler then
        // shows the no-network state or receives nothing at all.
        if (list != null) {
            activity.handler.obtainMessage(FeedbackHandler.LOADED, list).sendToTarget();
        } else if (reportsFailure()) {
            activity.handler.sendEmptyMessage(FeedbackHandler.FAILED);
        }
    }

    /**
     * Hook for subclasses; in this class every failure is reported.
     */
    boolean reportsFailure() {
        return true;
    }
}
