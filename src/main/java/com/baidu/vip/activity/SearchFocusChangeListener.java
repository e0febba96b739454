package com.baidu.vip.activity;

import android.view.View;

/**
 * The search box has the focus: the search button shows.
 */
class SearchFocusChangeListener implements View.OnFocusChangeListener {

    private final SearchActivity activity;

    SearchFocusChangeListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.submitButton.setVisibility(View.VISIBLE);
        }
    }
}
