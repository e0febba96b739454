package com.baidu.vip.activity;

import com.baidu.vip.search.BDVipSugContent;
import com.baidu.vip.util.network.ResponseStringCallback;

/**
 * The suggestions have come (on the suggestion thread): they go to the main thread, only the
 * newest kept.
 */
class SearchSugCompleteListener extends ResponseStringCallback {

    private final SearchActivity activity;

    SearchSugCompleteListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponseSuccess(String content) {
        activity.mainHandler.removeMessages(0);
        activity.mainHandler.sendMessage(activity.mainHandler.obtainMessage(0,
                BDVipSugContent.parseJsonp(content).getSugContent()));
    }
}
