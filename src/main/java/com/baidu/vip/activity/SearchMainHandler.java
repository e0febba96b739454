package com.baidu.vip.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/**
 * On the main thread: the suggestions that came into the suggestion list, while it is shown.
 */
class SearchMainHandler extends Handler {

    private final SearchActivity activity;

    SearchMainHandler(SearchActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        if (!activity.suggestFragment.isRemoving()) {
            activity.suggestFragment.setSugContent((ArrayList<String>) msg.obj);
        }
    }
}
