/*
 * Reads activity.loaded, which only FeedbackHandler sets, and only after a successful load.
 */
package com.baidu.ufosdk.ui;

/**
 * 刷新消息记录；已列出消息时，刷新失败保留原列表
 */
class RefreshTask extends LoadMessagesTask {

    RefreshTask(FeedbackActivity activity) {
        super(activity);
    }

    @Override
    boolean reportsFailure() {
        return !activity.loaded;
    }
}
