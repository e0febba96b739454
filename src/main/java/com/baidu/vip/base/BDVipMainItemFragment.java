/*
 * Hosts a pull-to-refresh page whose content comes from one JSON request, parsed into a HomePanel
 * whose view replaces the children of the base_content container. Subclasses supply the URL type,
 * request parameters, title view, land page and page type. Pulling down reloads the whole page
 * through initMainUi(false). Pulling up and picking a category go through refreshWareListNetwork,
 * which appends to or replaces the current panel's ware list. A back-to-top button and a floating
 * category bar cloned from the panel sit above the content, and the panel's scroll callbacks show
 * or hide them.
 */
package com.baidu.vip.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.vip.R;
import com.baidu.vip.home.FineCategory;
import com.baidu.vip.home.HomeClickCharger;
import com.baidu.vip.home.HomePanel;
import com.baidu.vip.home.IMainTab;
import com.baidu.vip.home.WareList;
import com.baidu.vip.util.BDVipUrlUtil;
import com.baidu.vip.util.BDVipUtil;
import com.baidu.vip.util.StringUtil;
import com.baidu.vip.util.ToastMaster;
import com.baidu.vip.util.network.NetWorkUtil;
import com.baidu.vip.util.network.ResponseJsonObjectCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 二级baseFragment  -- 需要下拉刷新, 有回到顶部按钮的pageFragment
 */

public abstract class BDVipMainItemFragment extends BDVipBaseFragment implements View.OnClickListener, FineCategory.FineCategoryPreSelectListener, HomePanel.ScrollListener, HomePanel.ScrollListenerForTopCategory, IMainTab {


    /**
     * Passed to the shared HomeClickCharger through setFragmentType when the charger is first
     * created.
     */
    public enum BDVipFragmentType {
        home,
        limited,
        discount
    }

    /**
     * 是否需要在外部配置参数(即带上自带的参数)
     */

    private boolean canAddLogParam = false;

    /**
     * Pairs joined by "&", each written as key=value; initMainUi merges them into one request
     * only.
     */
    private String logParam = null;


    /**
     * 提供个方法给外部 设置传进来的log参数
     */

    public void setLogParam(String s) {
        // Raising the flag re-arms the merge; initMainUi lowers it again on use, so each call here
        // affects exactly one later request.
        canAddLogParam = true;
        logParam = s;
    }


    /**
     * Created in onViewCreated after the first request has started; onPassLine shows it and
     * onScrollUnderLine hides it.
     */
    public ImageView backTopButton;

    /**
     * Latest panel from a successful initMainUi; refreshWareListNetwork keeps it and only merges
     * ware data into its wareList.
     */
    protected HomePanel panel;

    /**
     * Set by createTopFineCategory only, which runs only when the loaded panel has a valid fine
     * category.
     */
    public FineCategory topFineCategory; //placeHolder for arrow.

    /**
     * Built lazily once by doEndRefreshInUI and reused for every later post.
     */
    Runnable mEndRefreshRunnable;

    /**
     * Main-looper handler created in onCreateView; onDestroyView clears its pending callbacks.
     */
    Handler uiHandler;

    /**
     * Created by whichever of bindInitPanelData or createTopFineCategory runs first, then shared
     * by the panel views and the floating category bar.
     */
    HomeClickCharger mHomeClickCharger;

    /**
     * True makes the panel show its ware title; read on every successful load.
     */
    protected abstract boolean isNeedWareTitle();

    protected abstract View initTopTitleUi(View rootView);

    protected abstract BDVipUrlUtil.UrlType getUrlType();

    /**
     * isInit is true only for the first load; a null result is replaced by an empty map before
     * landPage is added.
     */
    protected abstract Map<String, String> createMainContentParams(boolean isInit);

    /**
     * Sent as landPage on every request from this fragment, overriding any subclass value under
     * that key.
     */
    protected abstract String getLandPage();

    protected abstract BDVipFragmentType getFragmentType();

    /**
     * Sent as ptype only when refreshWareListNetwork falls back to the homeFineList URL.
     */
    protected abstract int getPageType();

    /**
     * Runs only after the first successful load, once the panel view is bound; refreshes never
     * call it.
     */
    protected void workAfterInit() {
        // 子类可在首次加载完成后做额外处理
    }

    /**
     * 默认情况都是需要显示价格的
     */
    protected boolean isShowWarePrice() {
        // Applied to the new panel's ware list on each successful load.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later methods all look up R.id.base_content as the ViewGroup that holds the page's
        // content children.
        View rootView = inflater.inflate(R.layout.base_fragment_with_title, container, false);
        ViewStub contentForm = (ViewStub) rootView.findViewById(R.id.base_content);
        contentForm.setLayoutResource(R.layout.base_fragment_no_title);
        contentForm.inflate();
        // Every method that posts through uiHandler needs onCreateView to have run first.
        uiHandler = new Handler(Looper.getMainLooper());
        return rootView;
    }

    /**
     * Template Method: 依次初始化标题、主内容和回到顶部按钮
     *
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the title is set up first, then the request starts and shows the initial
        // loading layer, and the back-to-top button is appended last so it draws above the
        // content.
        initTopTitleUi(view);
        initMainUi(true);
        createBackTopButton();
    }

    @Override
    public void onDestroyView() {
        // Drops a pending revive or end-refresh runnable so it cannot run once the view is gone.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    protected void initLoadingUi(View rootView) {
        // Used only for the first load. The inflated layer takes the stub's place, so the null
        // check turns a call without the stub into a no-op; the layer goes away when the panel or
        // error view replaces the content.
        ViewGroup contentView = (ViewGroup) rootView.findViewById(R.id.base_content);
        ViewStub loadingContent = (ViewStub) contentView.findViewById(R.id.base_init_loading);
        if (loadingContent != null) {
            loadingContent.setLayoutResource(R.layout.base_init_loading_layer);
            loadingContent.setInflatedId(R.id.base_init_loading);
            loadingContent.inflate();
        }
    }

    /**
     * Covers the content while a category request runs; the refreshWareListNetwork callbacks
     * remove it through removeContentExcept(R.id.base_main_content).
     */
    protected void showLoadingUi() {
        View rootView = getView();
        if (rootView != null) {
            ViewGroup contentView = (ViewGroup) rootView.findViewById(R.id.base_content);
            View loadingContent = contentView.findViewById(R.id.loading_layer);
            if (loadingContent == null) {
                // Appended as the last child so it draws above the content.
                loadingContent = LayoutInflater.from(getActivity()).inflate(R.layout.base_loading_layer, contentView, false);
                contentView.addView(loadingContent);
            }
            // An empty listener makes the layer take taps, so the content below cannot be clicked
            // while it is shown.
            loadingContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //消耗点击事件
                }
            });
            if (loadingContent.getVisibility() != View.VISIBLE) {
                loadingContent.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void removeAllContentView() {
        // NO_ID spares no view that has an id: only the back-to-top button, the top category bar
        // and views without an id remain.
        removeContentExcept(View.NO_ID);
    }


    /**
     * 删除内容区中除指定id、回到顶部按钮和顶部分类以外的所有子View；
     *
     * @param exceptViewId
     */
    protected void removeContentExcept(int exceptViewId) {
        View rootView = getView();
        if (rootView != null) {
            ViewGroup contentView = (ViewGroup) rootView.findViewById(R.id.base_content);
            int count = contentView.getChildCount();
            // Walks backwards because each removal shifts later children down: with [A, B, C], a
            // forward loop that removes A at index 0 would then read index 1 and skip B.
            for (int i = count - 1; i >= 0; i--) {
                View itemView = contentView.getChildAt(i);
                // The spared id, the back-to-top button and the floating category bar survive;
                // every other child is removed.
                if (itemView != null && itemView.getId() != exceptViewId && itemView.getId() != R.id.home_back_to_top && itemView.getId() != R.id.home_top_category) {
                    contentView.removeView(itemView);
                }
            }
        }
    }


    /**
     * 数据请求成功后的缓存钩子，子类可覆盖
     *
     * @param rootJson
     */

    protected void readySaveCache(JSONObject rootJson) {
    }

    protected void onErrorWhenInitMainUi() {
        // Default failure handling shows the network error text in the error panel; subclasses may
        // override it.
        showErrorInfo(getString(R.string.error_network));
    }

    /**
     * 处理主页访问网络数据 -- 成功后的处理事件；
     *
     * @param context
     * @param isInit
     * @param homePanel
     */

    protected void initMainSuccess(Context context, boolean isInit, HomePanel homePanel) {
        // Stored before the steps below, because createTopFineCategory and bindInitPanelData read
        // this.panel.
        this.panel = homePanel;

        // Writes the login URL from the response into a static field on BDVipUrlUtil, visible
        // outside this fragment.
        BDVipUrlUtil.logInUrl = panel.getLoginUrl();

        panel.setWareTitleShow(isNeedWareTitle());
        panel.setScrollListener(this);
        // Removes any earlier floating bar before a new one may be created, so repeated loads do
        // not stack bars.
        onTopCategoryRemove();
        if (homePanel.isValidFineCategory()) {
            createTopFineCategory(); //给顶部的分类占位置，和扩展按钮
        } else {
            // A finelistShow without a list makes no category bar, inline or on top: drop it.
            homePanel.fineCategory = null;
        }

        if (panel.wareList != null) {
            panel.wareList.setShowWarePrice(isShowWarePrice());
        }

        if (panel.fineCategory != null) {
            panel.setCategoryChangeListener(BDVipMainItemFragment.this);
            // topFineCategory is only assigned in createTopFineCategory, which has run above
            // whenever fineCategory is still set.
            topFineCategory.setCategoryChangeListener(this);
        }


        // Listeners are set before the views are bound, so the new views start with them in place.
        bindInitPanelData(panel);
        if (isInit) {
            workAfterInit();
        } else if (panel.fineCategory != null && panel.fineCategory.rootView != null) {
            // On refresh the rebuilt category views keep the previous selection by re-applying the
            // selected id to both the inline and the floating bar; a page without wares builds no
            // inline bar.
            panel.fineCategory.updateCategorySelectedState(context, panel.fineCategory.getSelectedCategoryId());
            topFineCategory.updateCategorySelectedState(context, topFineCategory.getSelectedCategoryId());
        }
        // Runs after bindInitPanelData has built the panel views, and does nothing when the panel
        // has no extend arrow.
        createFineCategoryArrowPopUpWindow();//拓展按钮的弹框！！
    }

    protected void initMainUi(boolean isInit) {
        if (isInit) {
            // Only the first load gets the initial loading layer; later reloads rely on the pull
            // spinner.
            initLoadingUi(getView());
        }
        ResponseJsonObjectCallback callBack = new ResponseJsonObjectCallback() {
            @Override
            public void onResponseSuccess(JSONObject responseJson) {
                Activity activity = getActivity();
                // Ignores the response once the fragment is detached or being removed or the
                // activity is finishing or destroyed; isDestroyed exists only from API 17, so
                // older devices skip that check.
                if (activity != null && !isRemoving() && !activity.isFinishing() && !isDetached() &&
                        (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed())) {

                    HomePanel newPanel = HomePanel.parseHomePanel(responseJson);
                    // The cache hook gets the raw JSON before the panel is bound.
                    readySaveCache(responseJson);
                    if (!isInit) {
                        // Stops the spinner before bindInitPanelData removes the old pull view.
                        endPullRefresh();
                    }
                    initMainSuccess(activity, isInit, newPanel);  //do the final work;
                }
            }

            @Override
            public void onError(String reason) {
                Activity activity = getActivity();
                if (activity != null && !isRemoving() && !activity.isFinishing() && !isDetached() &&
                        (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed())) {
                    // Also runs on a failed first load, where endPullRefresh finds no
                    // PullToRefreshBase and does nothing.
                    endPullRefresh();

                    onErrorWhenInitMainUi();

                }

            }
        };
        Map<String, String> reqParams = createMainContentParams(isInit);
        if (reqParams == null) {
            reqParams = new HashMap<String, String>(2);
        }
        // Put before the log pairs, so a log pair with the key landPage would replace it.
        reqParams.put("landPage", getLandPage());


        /**
         * 在这里增加传进来的logParam参数
         */
        if (canAddLogParam && logParam != null) {
            // Lowered before parsing, so the log string is not sent again even when none of its
            // pairs is valid.
            canAddLogParam = false;
            // "a=1&b=2" adds a→1 and b→2; a piece like "c" or "d=e=f" splits into 1 or 3 parts and
            // is dropped; values are not decoded.
            String[] splitResults = logParam.split("&");
            for (String item : splitResults) {
                String[] itemS = item.split("=");
                if (itemS.length == 2) {
                    reqParams.put(itemS[0], itemS[1]);
                }
            }
        }

        NetWorkUtil.requestNetworkJsonObjectAsync(getActivity(), BDVipUrlUtil.getUrl(getUrlType()), reqParams, callBack, null, null);
    }

    /**
     * Shows errorReason in the error panel and removes the other content, while the back-to-top
     * button and the floating bar stay.
     */
    protected void showErrorInfo(String errorReason) {
        ViewGroup rootView = (ViewGroup) getView();
        if (rootView != null) {
            ViewGroup contentView = (ViewGroup) rootView.findViewById(R.id.base_content);

            ViewGroup errorRoot = (ViewGroup) contentView.findViewById(R.id.base_error_panel);
            // An existing panel tagged home_cache_error as true is rebuilt like a missing one,
            // along with all other content; any other existing panel is reused as it is.
            if (errorRoot == null || (errorRoot.getTag(R.id.home_cache_error) != null && (Boolean) errorRoot.getTag(R.id.home_cache_error))) {
                removeAllContentView();
                errorRoot = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.base_error_info, contentView, false);
                // Index 0 keeps the panel below the overlays that were appended later.
                contentView.addView(errorRoot, 0);
                // The retry button routes to onClick, which reloads through initMainUi(false).
                errorRoot.findViewById(R.id.base_error_action).setOnClickListener(this);
            } else {
                removeContentExcept(R.id.base_error_panel);
            }
            TextView titleV = (TextView) errorRoot.findViewById(R.id.base_error_content);
            titleV.setText(errorReason);
        }
    }


    private void bindInitPanelData(HomePanel panel) {
        ViewGroup rootView = (ViewGroup) getView();
        if (rootView != null) {
            ViewGroup contentView = (ViewGroup) rootView.findViewById(R.id.base_content);
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            if (mHomeClickCharger == null) {
                mHomeClickCharger = new HomeClickCharger(getActivity());
                mHomeClickCharger.setFragmentType(getFragmentType());
            }
            // createView fills this list with tasks that delayWork runs after the new view is
            // attached.
            ArrayList<Runnable> delayList = new ArrayList<Runnable>(25);
            View homeView = panel.createView(getActivity(), inflater, contentView, mHomeClickCharger, delayList);
            // This id is how endPullRefresh, doRevive, dealPullEvent and removeContentExcept find
            // the main view.
            homeView.setId(R.id.base_main_content);

            // The new view is built before the old content, including the previous main view and
            // the loading layer, is removed; it is added at index 0 only if no parent holds it
            // after that, keeping overlays above it.
            removeAllContentView();
            if (homeView.getParent() == null) {
                contentView.addView(homeView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
            // findViewById also matches homeView itself, so a PullToRefreshBase root gets the
            // refresh listener.
            dealPullEvent(homeView);

            delayWork(delayList);

        }
    }

    /**
     * Runs every task once, in list order, 100 ms later on the main thread.
     */
    private void delayWork(final ArrayList<Runnable> delayList) {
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
     * 配置下拉刷新的Event
     */
    private void dealPullEvent(View homeView) {
        View mainContentView = homeView.findViewById(R.id.base_main_content);
        if (mainContentView != null && mainContentView instanceof PullToRefreshBase) {
            final PullToRefreshBase pullTrv = (PullToRefreshBase) mainContentView;
            pullTrv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                    // Pulling down reloads the whole page instead of only the ware list.
                    initMainUi(false);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                    Activity activity = getActivity();
                    // A ware list with no new data ends the pull at once with a toast, with no
                    // request.
                    if (activity != null && panel != null && panel.wareList != null && !panel.wareList.hasNewData()) {
                        ToastMaster.showText(activity, activity.getString(R.string.error_no_more_data), Toast.LENGTH_SHORT);
                        doEndRefreshInUI();
                    } else if (panel != null && panel.fineCategory != null) {
                        // A two-element selection supplies the tab id and URL in that order; any
                        // other shape just ends the pull.
                        String[] selectedCategory = panel.fineCategory.getSelectedCategory();
                        if (selectedCategory != null && selectedCategory.length == 2) {
                            refreshWareListNetwork(true, selectedCategory[0], selectedCategory[1]);
                        } else {
                            doEndRefreshInUI();
                        }
                    } else {
                        // A page without categories asks for its next page all the same.
                        refreshWareListNetwork(true, null, null);
                    }
                }
            });
        }
    }

    /**
     * Posts the shared runnable, so the spinner stops after the current callback has returned.
     */
    private void doEndRefreshInUI() {
        if (mEndRefreshRunnable == null) {
            mEndRefreshRunnable = new Runnable() {

                @Override
                public void run() {
                    endPullRefresh();
                }
            };
        }
        uiHandler.post(mEndRefreshRunnable);
    }

    @Override
    public void onMainRevive() {
        // Removes the floating bar at once, then starts the reload 400 ms later through uiHandler.
        onTopCategoryRemove();
        uiHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                doRevive();
            }
        }, 400);
    }

    public void doRevive() {
        View rootView = getView();
        if (rootView != null) {
            View mainContentView = rootView.findViewById(R.id.base_main_content);
            if (mainContentView != null && mainContentView instanceof PullToRefreshBase) {
                ((PullToRefreshBase) mainContentView).setRefreshing(true);
                // The served PullToRefresh library only shows the spinner on setRefreshing and
                // calls no refresh listener, so the pull-down reload is started here.
                initMainUi(false);
            }
        }
    }

    /**
     * isPullRefresh true appends the next page after the current list; false is a category switch
     * that replaces the list and moves the selection to tadId.
     */
    private void refreshWareListNetwork(final boolean isPullRefresh, final String tadId, String url) {
        ResponseJsonObjectCallback callBack = new ResponseJsonObjectCallback() {
            @Override
            public void onResponseSuccess(JSONObject responseJson) {
                Activity activity = getActivity();
                if (activity != null && !isRemoving() && !activity.isFinishing() && !isDetached() &&
                        (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed())) {
                    HomePanel newPanel = HomePanel.parseHomePanel(responseJson);
                    if (isPullRefresh) {
                        endPullRefresh();
                    } else {
                        // A category switch clears the loading layer that onCategoryPreSelect
                        // showed.
                        removeContentExcept(R.id.base_main_content);
                    }
                    if (panel != null && panel.fineCategory != null) {
                        // Re-enables clicks on both category bars, whatever the result.
                        panel.fineCategory.setAllClickEnable();
                        topFineCategory.setAllClickEnable();
                    }
                    WareList newWList = newPanel.wareList;
                    // Only a valid list updates the data and moves the category selection;
                    // otherwise the old list and selection stay.
                    if (newWList != null && newWList.isValidList()) {
                        if (!isPullRefresh) {  //点击了分类按钮。。。
                            if (panel != null && panel.fineCategory != null) {  //为了保险起见...
                                panel.fineCategory.updateCategorySelectedState(activity, tadId);
                                topFineCategory.updateCategorySelectedState(activity, tadId);
                            }
                        }
                        refreshWareListUI(isPullRefresh, newWList);
                    } else {
                        // An empty result means no more data after a pull-up, but a failure after
                        // a category pick.
                        if (isPullRefresh) {
                            ToastMaster.showText(activity, activity.getString(R.string.error_no_more_data), Toast.LENGTH_SHORT);
                        } else {
                            ToastMaster.showText(activity, activity.getString(R.string.error_network), Toast.LENGTH_SHORT);
                        }
                    }
                }
            }

            @Override
            public void onError(String reason) {
                Activity activity = getActivity();
                if (activity != null && !isRemoving() && !activity.isFinishing() && !isDetached() &&
                        (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed())) {
                    if (isPullRefresh) {
                        endPullRefresh();
                    } else {
                        removeContentExcept(R.id.base_main_content);
                    }
                    if (panel != null && panel.fineCategory != null) {
                        panel.fineCategory.setAllClickEnable();
                        topFineCategory.setAllClickEnable();
                    }
                    ToastMaster.showText(activity, activity.getString(R.string.error_network));
                }
            }
        };
        Map<String, String> reqParams = null;
        // Without a URL the homeFineList endpoint gets ptype and, when present, tabid; a given URL
        // gets only lastid and landPage.
        if (StringUtil.isEmpty(url)) {
            url = BDVipUrlUtil.getUrl(BDVipUrlUtil.UrlType.homeFineList);
            reqParams = new HashMap<String, String>(4);
            int ptype = getPageType();
            reqParams.put("ptype", String.valueOf(ptype));
            if (!StringUtil.isEmpty(tadId)) {
                reqParams.put("tabid", tadId);
            }

        } else {
            reqParams = new HashMap<String, String>(2);
        }
        // A pull-up continues after the current list's lastid, say 57 becoming "57"; a category
        // switch, or a pull-up with no ware list, sends "0".
        reqParams.put("lastid", String.valueOf(isPullRefresh && panel != null && panel.wareList != null ? panel.wareList.lastid : 0));
        reqParams.put("landPage", getLandPage());
        NetWorkUtil.requestNetworkJsonObjectAsync(getActivity(), url, reqParams, callBack, null, null);
    }

    /**
     * Stops the spinner of whatever PullToRefreshBase carries base_main_content; a missing view or
     * another view type is ignored.
     */
    private void endPullRefresh() {
        View rootView = getView();
        if (rootView != null) {
            View mainContentView = rootView.findViewById(R.id.base_main_content);
            // Stops a list or a scroll view alike, as doRevive starts refreshing on any
            // PullToRefreshBase.
            if (mainContentView != null && mainContentView instanceof PullToRefreshBase) {
                ((PullToRefreshBase) mainContentView).onRefreshComplete();
            }
        }
    }

    /**
     * Appends for a pull-up and replaces for a category switch; does nothing unless the current
     * panel's ware list has its list view.
     */
    private void refreshWareListUI(boolean isPullRefresh, WareList newWareList) {
        View rootView = getView();
        if (rootView != null) {
            if (panel != null && panel.wareList != null) {
                PullToRefreshListView pullListView = panel.wareList.rootView;
                if (pullListView != null) {
                    if (isPullRefresh) {
                        panel.wareList.addNewData(newWareList);
                    } else {
                        panel.wareList.updateNewData(newWareList);
                    }
                }
            }
        }
    }

    void createBackTopButton() {
        Context activity = getActivity();
        // Fixed margins of 280 dp from the left and 400 dp from the top of the content place the
        // button over the list.
        Bitmap backTopButton_bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.main_back_to_top);

        backTopButton = new ImageView(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(BDVipUtil.dip2px(activity, 280), BDVipUtil.dip2px(activity, 400), 0, 0); //设定位置
        backTopButton.setLayoutParams(layoutParams);
        backTopButton.setImageBitmap(backTopButton_bitmap);
        backTopButton.setId(R.id.home_back_to_top);

        // Hidden until the panel's scroll callback reports onPassLine.
        backTopButton.setVisibility(View.GONE);
        ViewGroup rootView = (ViewGroup) getView().findViewById(R.id.base_content);
        // Appended last so it draws above the content; its id lets removeContentExcept spare it.
        rootView.addView(backTopButton, rootView.getChildCount()); //最后一个
        backTopButton.setOnClickListener(this);
    }


    /**
     * 创建顶部悬浮的分类栏
     */
    void createTopFineCategory() {
        // Builds the floating bar from a copy of the panel's category, so it has its own views
        // beside the panel's inline bar.
        ViewGroup rootView = (ViewGroup) getView().findViewById(R.id.base_content);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        ArrayList<Runnable> delayList = new ArrayList<Runnable>(25); //hack 不用delayWork；
        if (mHomeClickCharger == null) {
            mHomeClickCharger = new HomeClickCharger(getActivity());
            mHomeClickCharger.setFragmentType(getFragmentType());
        }

        topFineCategory = panel.cloneFineCategory();
        // The top type makes onCategoryPreSelect also scroll the list when this bar is used.
        topFineCategory.type = FineCategory.CategoryType.top;//为了处理点击快捷键的事件

        LinearLayout topCategoryViewRoot = new LinearLayout(getActivity());
        topCategoryViewRoot.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        topCategoryViewRoot.setLayoutParams(layoutParams);

        View top = topFineCategory.createView(getActivity(), inflater, rootView, mHomeClickCharger, delayList);
        LinearLayout.LayoutParams topLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        top.setLayoutParams(topLayoutParams);
        topCategoryViewRoot.addView(top);

        View line = panel.createLine(getActivity());
        topCategoryViewRoot.addView(line);

        // Appended as the last child, above the content and the back-to-top button; its id lets
        // removeContentExcept spare it.
        rootView.addView(topCategoryViewRoot, rootView.getChildCount());
        topCategoryViewRoot.setId(R.id.home_top_category);
        //给弹框的事件
        TopCategoryArrowListener topCategoryArrowListener = new TopCategoryArrowListener();
        topFineCategory.extendArrow.setOnClickListener(topCategoryArrowListener);
        // Starts invisible; the panel's top-category callbacks show or hide it while scrolling.
        topCategoryViewRoot.setVisibility(View.INVISIBLE);

        // Registered only when a floating bar exists, so pages without categories never receive
        // these callbacks.
        panel.setScrollListenerForTopCategory(this);
    }

    /**
     * 是主面板的展开按钮
     **/
    void createFineCategoryArrowPopUpWindow() {
        // The inline bar's arrow opens or closes its popup only when the list is near the top; see
        // FineCategoryArrowListener.
        if (panel != null && panel.fineCategory != null && panel.fineCategory.extendArrow != null) {
            FineCategoryArrowListener transferListener = new FineCategoryArrowListener();
            panel.fineCategory.extendArrow.setOnClickListener(transferListener);
        }
    }

    /**
     * Smoothly scrolls the inner list of the current ware list to position 0; does nothing without
     * a panel or list view.
     */
    private void moveToTop() {
        if (panel != null) {
            if (panel.wareList != null) {
                PullToRefreshListView refreshableView = panel.wareList.rootView;
                if (refreshableView != null) {
                    refreshableView.getRefreshableView().smoothScrollToPosition(0);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The error panel's retry reloads as a non-initial load, so no initial loading layer
        // appears.
        int id = v.getId();
        if (R.id.base_error_action == id) {
            initMainUi(false);
        } else if (R.id.home_back_to_top == id) {
            moveToTop();
        }
    }

    /**
     * ScrollListener for HomePanelScrollListener interface
     */
    @Override
    public void onScrollUnderLine() {  //隐藏BackTopButton
        backTopButton.setVisibility(View.GONE);
    }

    @Override
    public void onPassLine() { //显示BackTopButton
        backTopButton.setVisibility(View.VISIBLE);
    }

    /**
     * 改变快捷键分类的消失显示状态
     */
    @Override
    public void onTopCategoryDismiss() {
        // Hides the floating bar but keeps it attached; onTopCategoryRemove detaches it.
        View rootView = getView();
        ViewGroup contentView = (ViewGroup) rootView.findViewById(R.id.base_content);
        LinearLayout view = (LinearLayout) contentView.findViewById(R.id.home_top_category);
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Detaches the floating bar completely; initMainSuccess and onMainRevive call this before a
     * new bar may be created.
     */
    public void onTopCategoryRemove() {
        View rootView = getView();
        ViewGroup contentView = (ViewGroup) rootView.findViewById(R.id.base_content);
        if (contentView != null) {
            LinearLayout view = (LinearLayout) contentView.findViewById(R.id.home_top_category);
            if (view != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
        }

    }

    @Override
    public void onTopCategoryShow() {
        View rootView = getView();
        ViewGroup contentView = (ViewGroup) rootView.findViewById(R.id.base_content);
        LinearLayout view = (LinearLayout) contentView.findViewById(R.id.home_top_category);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * FineCategoryPreSelectListener for onCategoryChange monitoring interface
     */
    @Override
    public void onCategoryPreSelect(String tabId, String url, FineCategory.CategoryType type) {
        // Covers the content and requests the chosen category's list; a pick from the floating bar
        // also scrolls the list to position 2.
        showLoadingUi();
        refreshWareListNetwork(false, tabId, url);
        if (type == FineCategory.CategoryType.top) {
            moveUp(2);
        }
    }

    /**
     * Smoothly scrolls the inner list to the given adapter position; does nothing without a panel,
     * ware list or list view.
     */
    public void moveUp(int value) {
        if (panel != null) {
            if (panel.wareList != null) {
                PullToRefreshListView refreshableView = panel.wareList.rootView;
                if (refreshableView != null) {
                    refreshableView.getRefreshableView().smoothScrollToPosition(value);
                }
            }
        }
    }

    /**
     * Toggles the floating bar's popup: an arrow pointing down opens it, any other state closes
     * it.
     */
    class TopCategoryArrowListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (topFineCategory.isExtendArrowDown()) {
                topFineCategory.showPop(getActivity());
            } else if (!topFineCategory.isExtendArrowDown()) {
                topFineCategory.dismissPop(getActivity());
            }
        }
    }

    /**
     * Acts only while the first visible item is below 2: the list scrolls to position 2, then the
     * inline popup is toggled like the floating one; at or beyond 2, taps are ignored.
     */
    class FineCategoryArrowListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (panel.getCurrentFirstItem() < 2) {
                moveUp(2);
                if (panel.fineCategory.isExtendArrowDown()) {
                    panel.fineCategory.showPop(getActivity());
                } else if (!panel.fineCategory.isExtendArrowDown()) {
                    panel.fineCategory.dismissPop(getActivity());
                }

            }
        }
    }

}
