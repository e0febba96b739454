package com.baidu.vip.activity;

import android.view.View;
import android.widget.SearchView;

import com.baidu.vip.R;

/**
 * Typing asks for suggestions (on the suggestion thread, the newest text only) and shows them; an
 * empty box shows the history. Submitting searches the word, or leaves when there is none.
 */
class SearchQueryTextListener implements SearchView.OnQueryTextListener {

    private final SearchActivity activity;

    SearchQueryTextListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (query.trim().length() <= 0) {
            activity.finish();
        } else {
            activity.showResult(query.trim(), activity.boxUrl, "0");
        }
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        String text = newText.trim();
        activity.submitButton.setVisibility(View.VISIBLE);
        if (text.length() > 0) {
            activity.sugHandler.removeMessages(0);
            activity.sugHandler.sendMessage(activity.sugHandler.obtainMessage(0, text));
            if (!activity.suggestFragment.isAdded()) {
                activity.getFragmentManager().beginTransaction()
                        .replace(R.id.search_container, activity.suggestFragment).commitAllowingStateLoss();
            }
        } else {
            activity.getFragmentManager().beginTransaction()
                    .replace(R.id.search_container, activity.historyFragment).commitAllowingStateLoss();
        }
        return false;
    }
}
