package com.baidu.vip.activity;

import android.view.View;

/**
 * The search button: searches the word in the box, if any.
 */
class SearchSubmitClickListener implements View.OnClickListener {

    private final SearchActivity activity;

    SearchSubmitClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String word = activity.searchView.getQuery().toString().trim();
        if (word.length() > 0) {
            activity.showResult(word, activity.boxUrl, "0");
        }
    }
}
