/*
 * Shows the cash-back web page as a main tab, pointing the inherited web view fields at the
 * cash-back URL and a title from string resources, and refreshing the page when the tab is
 * revived.
 */
package com.baidu.vip.cashback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.vip.R;
import com.baidu.vip.base.web.WebViewFragment;
import com.baidu.vip.home.IMainTab;
import com.baidu.vip.util.UrlManager;

/**
 * 钱包主页面
 */

public class CashBackFragment extends WebViewFragment implements IMainTab {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, before any view exists, so the inherited fields are ready when
        // onCreateView runs.
        myUrl = UrlManager.getCashBackUrl();
        title = getActivity().getApplicationContext().getString(R.string.cashback_name);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        // Assigned after the inherited layout is built, so it overrides whatever value that setup
        // left.
        canStretch = false;
        return layout;
    }

    @Override
    public void onMainRevive() {
        // ptrFrame is inherited and can be null before the view is created; revival then does
        // nothing.
        if (ptrFrame != null) {
            ptrFrame.autoRefresh();
        }
    }

}
