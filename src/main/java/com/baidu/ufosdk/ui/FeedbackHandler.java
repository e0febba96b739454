/*
 * Applies the outcome of a message load on the handler's thread. LOADED replaces the activity's
 * messages, refreshes the adapter, scrolls to the newest entry and marks the activity loaded; any
 * other code leaves the data alone. Both cases then hide the loading view and switch between the
 * no-network layout and the list with its bottom bar and divider.
 */
package com.baidu.ufosdk.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.List;

/**
 * 反馈详情的主线程处理：列出加载到的消息，加载失败时显示无网络提示
 */
class FeedbackHandler extends Handler {
    // 加载成功，obj 为消息集合
    static final int LOADED = 0;
    // 加载失败
    static final int FAILED = 1;

    private final FeedbackActivity activity;

    FeedbackHandler(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        boolean loaded = msg.what == LOADED;
        if (loaded) {
            activity.messages.clear();
            activity.messages.addAll((List) msg.obj);
            activity.adapter.notifyDataSetChanged();
            activity.listView.setSelection(activity.messages.size() - 1);
            activity.loaded = true;
        }
        activity.loadingView.setVisibility(View.GONE);
        activity.noNetworkLayout.setVisibility(loaded ? View.GONE : View.VISIBLE);
        int content = loaded ? View.VISIBLE : View.GONE;
        activity.listContainer.setVisibility(content);
        activity.bottomBar.setVisibility(content);
        activity.divider.setVisibility(content);
    }
}
