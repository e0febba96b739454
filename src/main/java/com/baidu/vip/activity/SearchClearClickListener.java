package com.baidu.vip.activity;

import android.view.View;

/**
 * The clear button: the query emptied, which brings back the history.
 */
class SearchClearClickListener implements View.OnClickListener {

    private final SearchActivity activity;

    SearchClearClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchView.setQuery("", false);
    }
}
