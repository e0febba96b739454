package com.baidu.vip.activity;

import com.baidu.vip.search.BDVipSearchBaseFragment;

/**
 * A history, hot or suggested word tapped: it goes into the box and is searched with the
 * template of its kind.
 */
class SearchFragmentEventListener implements BDVipSearchBaseFragment.CallSearch {

    private final SearchActivity activity;

    SearchFragmentEventListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextClick(String text, BDVipSearchBaseFragment.QueryType type, String index) {
        activity.searchEditText.setText(text);
        switch (type) {
            case his:
                activity.showResult(text, activity.historyUrl, index);
                break;
            case hot:
                activity.showResult(text, activity.hotUrl, index);
                break;
            default:
                activity.showResult(text, activity.sugUrl, index);
                break;
        }
    }
}
