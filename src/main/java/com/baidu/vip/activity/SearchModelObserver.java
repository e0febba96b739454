/*
 * Forwards history changes from the search model to the history fragment. A set list is shown as
 * given, a clear shows an empty list rather than null, and a history request changes nothing.
 */
package com.baidu.vip.activity;

import com.baidu.vip.search.BDVipSearchModel;

import java.util.ArrayList;

/**
 * Keeps the history list in step with the search history.
 */
class SearchModelObserver implements BDVipSearchModel.BDVipSearchModeState {

    private final SearchActivity activity;

    SearchModelObserver(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSetHistory(ArrayList<String> history) {
        activity.historyFragment.showHistory(history);
    }

    @Override
    public void onGetHistory() {
    }

    @Override
    public void onClearHistory() {
        activity.historyFragment.showHistory(new ArrayList<String>());
    }
}
