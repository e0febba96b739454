package com.baidu.vip.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.vip.util.UrlManager;
import com.baidu.vip.util.network.NetWorkUtil;

import java.net.URLEncoder;

/**
 * On the suggestion thread: asks the suggestion server for the typed text, one request at a time.
 */
class SearchSugHandler extends Handler {

    private final SearchActivity activity;

    SearchSugHandler(SearchActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String url = UrlManager.getSearchSugWordUrl().replace("$$$$", URLEncoder.encode((String) msg.obj));
        NetWorkUtil.requestNetworkStringSync(activity, url, null, activity.sugListener, null, null);
    }
}
