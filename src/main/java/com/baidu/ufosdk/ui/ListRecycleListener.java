/*
 * Expects each scrapped view to be a ViewGroup whose first child carries the bubble, as the rows
 * built by FeedbackAdapter are.
 */
package com.baidu.ufosdk.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * 行被回收时放掉它的气泡背景，FeedbackAdapter 重用时再设
 */
class ListRecycleListener implements AbsListView.RecyclerListener {

    ListRecycleListener(FeedbackActivity activity) {
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        ((ViewGroup) view).getChildAt(0).setBackgroundDrawable(null);
    }
}
