/*
 * Loads a page description from the server as JSON, turns it into a view inside the base_content
 * container, and then keeps that view current through reloads, pull-to-refresh paging and category
 * switches. onViewCreated sets up the title, shows an initial loading layer and calls
 * initMainUi(true). On success, initMainUi parses a HomePanel into the shared panel field and
 * bindInitPanelData swaps it into base_content; on failure, an error panel replaces the content
 * and its action button retries. Pulling down reloads the whole panel, while pulling up or
 * choosing a category calls refreshWareListNetwork, which appends to or replaces panel.wareList.
 */
package com.baidu.vip.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonGzipRequest;
import com.baidu.vip.BDVipAppHelper;
import com.baidu.vip.R;
import com.baidu.vip.home.FineCategory;
import com.baidu.vip.home.HomeClickCharger;
import com.baidu.vip.home.HomePanel;
import com.baidu.vip.home.WareList;
import com.baidu.vip.util.BDVipUrlUtil;
import com.baidu.vip.util.BDVipUtil;
import com.baidu.vip.util.StringUtil;
import com.baidu.vip.util.ToastMaster;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * Subclasses supply the title UI, the request parameters, the page and URL types, the land page,
 * the fragment type and whether ware titles show. The fragment listens to its own error-retry
 * button and to category preselection from the panel's FineCategory.
 */
public abstract class BDVipItemFragment extends BDVipBaseFragment
        implements View.OnClickListener, FineCategory.FineCategoryPreSelectListener {
    /**
     * Holds the last panel that loaded successfully and is null until then. Each successful main
     * load replaces it, and the paging and category callbacks read its wareList and fineCategory.
     */
    protected HomePanel panel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root layout must contain base_content, because every later step adds or removes
        // views there. attachToRoot is false because the fragment framework attaches the returned
        // view.
        return inflater.inflate(R.layout.base_fragment_with_title, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: the loading layer goes into base_content before the request starts,
        // and it stays until bindInitPanelData or showErrorInfo clears the container.
        initTopTitleUi(view);
        initLoadingUi(view);
        initMainUi(true);
    }

    protected void initLoadingUi(View rootView) {
        // setInflatedId gives the inflated layer the stub's own id, so the layer is still found
        // under base_init_loading after inflation.
        ViewStub stub = rootView.findViewById(R.id.base_content).findViewById(R.id.base_init_loading);
        stub.setLayoutResource(R.layout.base_init_loading_layer);
        stub.setInflatedId(R.id.base_init_loading);
        stub.inflate();
    }

    protected void showLoadingUi() {
        View rootView = getView();
        if (rootView != null) {
            ViewGroup baseContentView = rootView.findViewById(R.id.base_content);
            View loadingLayer = baseContentView.findViewById(R.id.loading_layer);
            // The layer is inflated and configured only the first time and is reused on later
            // calls. Its panel width scales 520 by the device width ratio, so a ratio of 1.5 gives
            // 780.
            if (loadingLayer == null) {
                loadingLayer = LayoutInflater.from(getActivity())
                        .inflate(R.layout.base_loading_layer, baseContentView, false);
                baseContentView.addView(loadingLayer);
                View mainLoadView = loadingLayer.findViewById(R.id.loading_content_panel);
                ViewGroup.LayoutParams vglp = mainLoadView.getLayoutParams();
                vglp.width = (int) (520 * BDVipAppHelper.getInstance().getDeviceWidthRatio());
                ProgressBar progressBar = mainLoadView.findViewById(R.id.loadingImageView);
                progressBar.setIndeterminateDrawable(BDVipUtil
                        .getDrawableByResourceId(getActivity(), R.drawable.ic_loading_white_rotate));
            }
            // The empty listener consumes taps on the layer, so touches do not reach the content
            // underneath while a request runs.
            loadingLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    return;
                }
            });
            if (loadingLayer.getVisibility() != View.VISIBLE) {
                loadingLayer.setVisibility(View.VISIBLE);
            }
        }
    }

    //移除底部contentView中所有的view
    protected void removeAllContentView() {
        // View.NO_ID equals -1, so this takes the remove-everything branch of removeContentExcept.
        removeContentExcept(View.NO_ID);
    }

    //移除底部contentView中的view，除了id为exceptViewId的那个
    protected void removeContentExcept(int exceptViewId) {
        View rootView = getView();
        if (rootView != null) {
            ViewGroup baseContent = rootView.findViewById(R.id.base_content);
            if (exceptViewId == -1) {
                baseContent.removeAllViews();
            } else {
                int count = baseContent.getChildCount();
                // The loop walks backwards so that removing a child never shifts a child not yet
                // visited. With three children, index 2 is handled, then 1, then 0.
                for (int i = count - 1; i >= 0; i--) {
                    View child = baseContent.getChildAt(i);
                    if (child.getId() != exceptViewId) {
                        baseContent.removeView(child);
                    }
                }
            }
        }
    }

    /**
     * isInit is true only for the call from onViewCreated; error retries and pull-down reloads
     * pass false.
     */
    private void initMainUi(final boolean isInit) {
        RequestQueue mQueue = BDVipAppHelper.getInstance().getRequestQueue();
        Response.Listener<JSONObject> jsonObjectListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Activity activity = getActivity();
                // If the fragment or its activity is gone, the response is dropped so no view or
                // resource is touched. isDestroyed is checked only from API 17, where it exists.
                if (activity == null || isRemoving() || activity.isFinishing() || isDetached() ||
                        ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) && activity.isDestroyed())) {
                    return;//如果页面不存在了，不再对网络成功做出响应
                }
                // A first load has no pull indicator running, so only reloads stop it here.
                if (!isInit) {
                    endPullRefresh();
                }
                try {
                    int statusCode = response.getInt("status");
                    if (statusCode == 0) {
                        // The "data" field is parsed with the shared Gson, and its login URL is
                        // stored in a static field that is visible app-wide.
                        panel = BDVipAppHelper.getInstance().getBaseGson().
                                fromJson(response.getString("data"), HomePanel.class);
                        BDVipUrlUtil.logInUrl = panel.getLoginUrl();

                        // These flags and adjustments must be set before createView runs inside
                        // bindInitPanelData.
                        panel.setWareTitleShow(isNeedWareTitle());
                        panel.adjustWareList();
                        if (panel.wareList != null) {
                            panel.wareList.setShowWarePrice(isShowWarePrice());
                            panel.wareList.adjustWareList();
                        }
                        if (panel.fineCategory != null) {
                            // Registering here routes category taps to onCategoryPreSelect.
                            panel.setCategoryChangeListener(BDVipItemFragment.this);
                        }
                        bindInitPanelData(panel);
                        if (isInit) {
                            // workAfterInit runs only after the first good load. Later reloads
                            // restore the category selection instead, where the page has one.
                            workAfterInit();
                        } else if (panel.fineCategory != null) {
                            panel.fineCategory.updateCategorySelectedState(activity,
                                    panel.fineCategory.getSelectedCategoryId());
                        }
                    } else {
                        showNetWorkErrorInfo();
                    }
                } catch (Throwable e) {
                    // Any failure, such as a missing "status" or "data" key, ends in the same
                    // error panel as a non-zero status.
                    e.printStackTrace();
                    showNetWorkErrorInfo();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Activity activity = getActivity();
                if (activity == null || isRemoving() || activity.isFinishing() || isDetached() ||
                        ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) && activity.isDestroyed())) {
                    return;//如果页面不存在了，不再对网络失败做出响应
                }
                // Unlike the success path, this stops the pull indicator on every call, including
                // the first load, where no pull grid exists yet and the call does nothing.
                endPullRefresh();
                error.printStackTrace();
                showErrorInfo(activity.getString(R.string.error_network));
            }
        };
        // The URL is built as the base URL for getUrlType, then "?landPage=" plus the land page,
        // then "&key=value" for each parameter. For example, params {a=1} gives
        // base?landPage=L&a=1.
        StringBuilder urlBuilder = new StringBuilder(BDVipUrlUtil.getUrl(getUrlType()));
        Map<String, String> params = createMainContentParams(isInit);
        urlBuilder.append("?").append("landPage").append("=").append(getLandPage());
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.append("&").append(entry.getKey()).append("=").append(entry.getValue());
            }
        }
        Activity activity = getActivity();
        JsonGzipRequest jsonObjectRequest = new JsonGzipRequest
                (urlBuilder.toString(), null, jsonObjectListener, errorListener);
        // The queue runs the request asynchronously. Volley delivers both listeners on the main
        // thread, which is why they can touch views directly.
        jsonObjectRequest.setContext(activity).setSupportCookie(true).setCookieUrl("http://vip.baidu.com");
        mQueue.add(jsonObjectRequest);
    }

    private void showNetWorkErrorInfo() {
        showErrorInfo(getString(R.string.error_network));
    }

    private void showErrorInfo(String errorReason) {
        ViewGroup rootView = (ViewGroup) getView();
        if (rootView != null) {
            ViewGroup baseContent = rootView.findViewById(R.id.base_content);
            ViewGroup errorRoot = baseContent.findViewById(R.id.base_error_panel);
            // On the first error, the panel is inflated, every other child is removed, and the
            // retry button is wired to onClick. On later errors, the existing panel is kept and
            // only the other children go. Either way, its text is set to the new reason.
            if (errorRoot == null) {
                errorRoot = (ViewGroup) LayoutInflater.from(getActivity())
                        .inflate(R.layout.base_error_info, baseContent, false);
                removeAllContentView();
                baseContent.addView(errorRoot);
                (errorRoot.findViewById(R.id.base_error_action)).setOnClickListener(this);
            } else {
                removeContentExcept(R.id.base_error_panel);
            }
            ((TextView) errorRoot.findViewById(R.id.base_error_content)).setText(errorReason);
        }
    }

    /**
     * Created lazily on the first bind and reused across every later reload of the panel.
     */
    HomeClickCharger mHomeClickCharger;

    private void bindInitPanelData(HomePanel panel) {
        ViewGroup rootView = (ViewGroup) getView();
        if (rootView != null) {
            ViewGroup baseContent = rootView.findViewById(R.id.base_content);
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            if (mHomeClickCharger == null) {
                mHomeClickCharger = new HomeClickCharger(getActivity());
                mHomeClickCharger.setFragmentType(getFragmentType());
            }
            // panel.createView fills this list with tasks to run later. The capacity is only an
            // initial size.
            ArrayList<Runnable> delayList = new ArrayList<>(25);
            View homeView = panel.createView(getActivity(), layoutInflater, baseContent, mHomeClickCharger, delayList);
            // This id lets dealPullEvent, endPullRefresh, refreshWareListUI and
            // removeContentExcept find the main content. findViewById also matches the view it is
            // called on.
            homeView.setId(R.id.base_main_content);
            // Old content goes before the new view is added. The parent check avoids adding a view
            // that createView already attached, since addView fails for a view that has a parent.
            removeAllContentView();
            if (homeView.getParent() == null) {
                baseContent.addView(homeView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
            dealPullEvent(homeView);
            delayWork(delayList);
        }
    }

    //在主线程延迟执行收集到的任务
    private void delayWork(final ArrayList<Runnable> delayList) {
        // The collected tasks run in list order on the main thread, 100 ms after the new view was
        // added. The count is read once, so tasks added during the run are skipped.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                int count = delayList.size();
                for (int i = 0; i < count; i++) {
                    delayList.get(i).run();
                }
            }
        }, 100);
    }

    /**
     * Returns whether ware titles show; it is applied to the panel before its view is built.
     */
    protected abstract boolean isNeedWareTitle();

    /**
     * Defaults to showing prices; subclasses override it to hide them in the ware list.
     */
    protected boolean isShowWarePrice() {
        return true;
    }

    private void dealPullEvent(View homeRootView) {
        View targetView = homeRootView.findViewById(R.id.base_main_content);
        // Refresh listeners are installed only when the main content view is itself a
        // PullToRefreshGridView; other layouts get no pull actions.
        if (targetView != null && (targetView instanceof PullToRefreshGridView)) {
            final PullToRefreshGridView pullView = (PullToRefreshGridView) targetView;
            pullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                    // Pulling down reloads the whole panel and rebuilds the content, keeping the
                    // selected category.
                    initMainUi(false);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                    Activity activity = getActivity();
                    // When the current list reports no new data, the indicator is stopped and a
                    // toast says there is no more data, so no request is sent.
                    if (activity != null && panel != null && panel.wareList != null
                            && !panel.wareList.hasNewData()) {
                        pullView.onRefreshComplete();
                        ToastMaster.showText(activity, activity.getString(R.string.error_no_more_data),
                                Toast.LENGTH_SHORT);
                        return;
                    }
                    //上拉分页
                    if (panel != null && panel.fineCategory != null) {
                        String[] selectCategory = panel.fineCategory.getSelectedCategory();
                        // The selected category must be a two-element array of tab id and URL.
                        // Anything else just stops the indicator.
                        if (selectCategory != null && selectCategory.length == 2) {
                            refreshWareListNetwork(true, selectCategory[0], selectCategory[1]);
                        } else {
                            pullView.onRefreshComplete();
                        }
                    } else {
                        // A page without categories asks for its next page all the same.
                        refreshWareListNetwork(true, null, null);
                    }
                }
            });
        }
    }

    //如果拉的是首页更多商品，那么url为空，tabId需要有；如果拉的是自定义Tab更多商品，那么url不为空，tabId不需要有
    private void refreshWareListNetwork(final boolean isPullRefresh, final String tadId, final String url) {
        // isPullRefresh true means paging: it sends the current lastid and appends results. false
        // means a category switch: it sends lastid 0, replaces the list and clears the loading
        // layer that onCategoryPreSelect showed.
        RequestQueue mQueue = BDVipAppHelper.getInstance().getRequestQueue();
        Response.Listener<JSONObject> jsonObjectListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Activity activity = getActivity();
                if (activity == null || isRemoving() || activity.isFinishing() || isDetached() ||
                        ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) && activity.isDestroyed())) {
                    return;//如果页面不存在了，不再对网络成功做出响应
                }
                //拉加载在下方内部的pull加载框，所以不用动底部的loading布局
                if (isPullRefresh) {
                    endPullRefresh();
                } else {
                    // Removes the loading layer and keeps base_main_content, so the existing grid
                    // stays visible.
                    removeContentExcept(R.id.base_main_content);
                }
                if (panel != null && panel.fineCategory != null) {
                    // Category clicks are re-enabled on both success and error, so a failed switch
                    // never leaves the selector locked.
                    panel.fineCategory.setAllClickEnable();
                }
                try {
                    int statusCode = response.getInt("status");
                    if (statusCode == 0) {
                        // org.json's getJSONObject throws when the key is missing, so a response
                        // without "data" ends in the catch block's toast.
                        JSONObject data = response.getJSONObject("data");
                        if (data == null) {
                            ToastMaster.showText(activity, activity.getString(R.string.error_network),
                                    Toast.LENGTH_SHORT);
                        } else {
                            WareList wareList = BDVipAppHelper.getInstance().getBaseGson()
                                    .fromJson(data.getString("finelist"), WareList.class);
                            // The selected tab is moved to tadId only on a category switch, and
                            // only after a valid list arrives, so a failed switch keeps the old
                            // selection.
                            if (wareList != null && wareList.isValidList()) {
                                wareList.adjustWareList();
                                if (!isPullRefresh && panel != null && panel.fineCategory != null) {
                                    panel.fineCategory.updateCategorySelectedState(activity, tadId);
                                }
                                refreshWareListUI(isPullRefresh, wareList);
                            } else {
                                // An empty or invalid page means "no more data" when paging, but a
                                // network error when switching categories.
                                if (isPullRefresh) {
                                    ToastMaster.showText(activity, activity.getString(R.string.error_no_more_data),
                                            Toast.LENGTH_SHORT);
                                } else {
                                    ToastMaster.showText(activity, activity.getString(R.string.error_network),
                                            Toast.LENGTH_SHORT);
                                }
                            }
                        }
                    } else {
                        ToastMaster.showText(activity, activity.getString(R.string.error_network),
                                Toast.LENGTH_SHORT);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    ToastMaster.showText(activity, activity.getString(R.string.error_network),
                            Toast.LENGTH_SHORT);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Activity activity = getActivity();
                if (activity == null || isRemoving() || activity.isFinishing() || isDetached() ||
                        ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) && activity.isDestroyed())) {
                    return;//如果页面不存在了，不再对网络错误做出响应
                }
                if (isPullRefresh) {
                    endPullRefresh();
                } else {
                    removeContentExcept(R.id.base_main_content);
                }
                if (panel != null && panel.fineCategory != null) {
                    panel.fineCategory.setAllClickEnable();
                }
                error.printStackTrace();
                ToastMaster.showText(activity, activity.getString(R.string.error_network));
            }
        };
        StringBuilder urlBuilder;
        // With no url, this builds homeFineList?ptype=P&tabid=T, for example ptype=2 and tab "7"
        // giving ...?ptype=2&tabid=7. A given url is used as is and only gets "&" parameters
        // appended, so it must already carry a query string.
        if (StringUtil.isEmpty(url)) {
            urlBuilder = new StringBuilder(BDVipUrlUtil.getUrl(BDVipUrlUtil.UrlType.homeFineList));
            urlBuilder.append("?");
            urlBuilder.append("ptype").append("=").append(getPageType()).append("&");
            if (!StringUtil.isEmpty(tadId)) {
                urlBuilder.append("tabid").append("=").append(tadId);
            }
        } else {
            urlBuilder = new StringBuilder(url);
        }
        // Paging continues from the current list's lastid. A category switch, or a missing list,
        // sends 0 to start from the first page.
        urlBuilder.append("&").append("lastid").append("=").
                append(isPullRefresh && panel != null && panel.wareList != null ? panel.wareList.lastid : 0L);
        urlBuilder.append("&").append("landPage").append("=").append(getLandPage());
        Activity activity = getActivity();
        JsonGzipRequest jsonObjectRequest = new JsonGzipRequest
                (urlBuilder.toString(), null, jsonObjectListener, errorListener);
        jsonObjectRequest.setContext(activity).setSupportCookie(true).setCookieUrl("http://vip.baidu.com");
        mQueue.add(jsonObjectRequest);
    }

    /**
     * Does nothing unless the main content is a PullToRefreshGridView, so it is safe to call when
     * only the loading layer or error panel is shown.
     */
    private void endPullRefresh() {
        View rootView = getView();
        if (rootView != null) {
            View targetView = rootView.findViewById(R.id.base_main_content);
            if (targetView != null && (targetView instanceof PullToRefreshGridView)) {
                ((PullToRefreshGridView) targetView).onRefreshComplete();
            }
        }
    }

    private void refreshWareListUI(boolean isPullRefresh, WareList wareList) {
        View rootView = getView();
        // Results apply only to an existing panel.wareList with a grid. Paging adds to its data,
        // and a category switch replaces it.
        if (rootView != null && panel != null && panel.wareList != null) {
            PullToRefreshGridView pullView = panel.wareList.rootView;
            if (pullView != null) {
                if (isPullRefresh) {
                    panel.wareList.addNewData(wareList);
                } else {
                    panel.wareList.updateNewData(wareList);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the error panel's action button is handled. A retry counts as a reload, so it
        // passes isInit false.
        if (R.id.base_error_action == v.getId()) {
            initMainUi(false);
        }
    }

    @Override
    public void onCategoryPreSelect(String selectCategory, String url) {
        // The loading layer covers the content while the switch request runs, and the response
        // handlers remove it again.
        showLoadingUi();//显示该布局的时候，topView下面的区域全被遮住
        refreshWareListNetwork(false, selectCategory, url);
    }

    //由具体的Fragment填写
    protected abstract void initTopTitleUi(View rootView);

    //由具体的Fragment填写
    protected abstract Map<String, String> createMainContentParams(boolean isInit);

    /**
     * Sent as the ptype parameter when ware lists are requested by tab.
     */
    protected abstract int getPageType();

    /**
     * Selects the base URL for the main panel request.
     */
    protected abstract BDVipUrlUtil.UrlType getUrlType();

    /**
     * Appended as landPage to every request this fragment sends.
     */
    protected abstract String getLandPage();

    /**
     * Handed to the click handler when it is first created.
     */
    protected abstract BDVipFragmentType getFragmentType();

    /**
     * Hook with an empty default. It runs only after the first successful load that started from
     * onViewCreated.
     */
    protected void workAfterInit() {

    }

    /**
     * Identifies which kind of page a fragment is when it is passed to the click handler.
     */
    public enum BDVipFragmentType {
        home, limited, discount
    }
}
