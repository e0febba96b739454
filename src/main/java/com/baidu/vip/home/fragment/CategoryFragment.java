/*
 * Base page for a category ware list: subclasses supply the category id, URL, page type and land
 * page, and this class fetches wares from the network into a two-wares-per-row HomePageAdapter
 * list. onCreateView builds the views and requests the first page; scrolling near the end appends
 * the next page using the stored lastid; onCategoryClick reloads from the first page. isLoading
 * and canLoadMore gate paging, a loading footer shows while a page is fetched, and a no-more-data
 * footer shows once the server reports no further data. A network error waits a second, then
 * resets the loading state and shows an error panel and toast.
 */
package com.baidu.vip.home.fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.vip.R;
import com.baidu.vip.home.FineCategory;
import com.baidu.vip.home.HomeClickCharger;
import com.baidu.vip.home.HomePageAdapter;
import com.baidu.vip.home.HomePanel;
import com.baidu.vip.home.IMainTab;
import com.baidu.vip.home.WareList;
import com.baidu.vip.model.enity.CategoryFragmentInfo;
import com.baidu.vip.util.StringUtil;
import com.baidu.vip.util.ToastMaster;
import com.baidu.vip.util.UrlManager;
import com.baidu.vip.util.network.NetWorkUtil;
import com.baidu.vip.util.network.ResponseJsonObjectCallback;
import com.baidu.vip.view.HomeHeaderView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class CategoryFragment extends Fragment implements IMainTab {

    /**
     * Values for CategoryPagerAdapter's fragmentType; each selects one subclass.
     */
    public static final int TAG_FRAGMENT_HOME_PAGE = 0;
    public static final int TAG_FRAGMENT_SUPER_DISCOUNT = 2;
    public static final int TAG_FRAGMENT_PREFERENTIAL = 3;
    /** The arguments key of the page's CategoryFragmentInfo. */
    public static final String ARG_INFO = "info";
    /**
     * Milliseconds between a failed request and running onErrRunnable.
     */
    private static final long LOADING_TIME_OUT = 1000;
    /**
     * Margin for isOnLastItem: with 1, paging starts when the last visible row reaches the
     * second-to-last row.
     */
    private static final int LAST_ITEM_MIN_COUNT = 1;
    public View topBar;
    private LayoutInflater layoutInflater;

    /**
     * Bound to the looper of the thread that creates the fragment; used only to delay
     * onErrRunnable.
     */
    private Handler handler = new Handler();
    private View footView;

    private View noMoreDataView;
    private ListView listView;
    private HomePageAdapter homePageAdapter;
    /**
     * True from sending a request until success or the delayed failure handling; blocks scroll
     * paging meanwhile.
     */
    private boolean isLoading;
    private boolean canLoadMore;

    /**
     * Loading state is reset first in every case; the panel and toast appear only while the
     * fragment and its activity are still alive. isDestroyed exists only from API 17, hence the
     * version check.
     */
    private Runnable onErrRunnable = new Runnable() {
        @Override
        public void run() {
            onLoadMoreFailed();
            Activity activity = getActivity();
            if (activity != null && !isRemoving() && !activity.isFinishing() && !isDetached()
                    && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed())) {
                showErrorInfo(activity.getString(R.string.error_network));
                ToastMaster.showText(activity, activity.getString(R.string.error_network));
            }
        }
    };
    private View.OnClickListener onErrReloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The owner decides how to reload; this page only hides its panel.
            if (onNetWorkReloadListener != null) {
                onNetWorkReloadListener.onNetWorkErrReload();
            }
            hideErrView();
        }
    };
    private HomeClickCharger homeClickCharger;
    private View loadingImageView;
    private ImageView backTopButton;
    protected HomePanel homePanel;
    private OnNetWorkReloadListener onNetWorkReloadListener;
    private View.OnClickListener onBackTopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Scrolling is skipped on an empty list.
            if (homePageAdapter.getCount() > 0) {
                listView.smoothScrollToPosition(0);
            }
        }
    };
    private View errView;
    private HomeHeaderView headerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page that the system rebuilds gets its category back from its arguments.
        if (savedInstanceState != null && getArguments() != null && getArguments().containsKey(ARG_INFO)) {
            setInfo((CategoryFragmentInfo) getArguments().getSerializable(ARG_INFO));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        layoutInflater = inflater;
        View v = inflater.inflate(R.layout.fragment_category, null, false);
        initView(v);
        initListView(v);
        // Puts the page in the can-load state before the first request.
        setCanLoadMore(true);
        // The first load replaces the list and sends lastid 0.
        refresh();
        return v;
    }

    private void initView(View v) {
        topBar = v.findViewById(R.id.base_top);

        loadingImageView = v.findViewById(R.id.loadingImageView);
        errView = v.findViewById(R.id.base_error_panel);
        errView.setOnClickListener(onErrReloadClickListener);
        // Both footers are inflated once and added to or removed from the list as the state
        // changes.
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.pullto_refresh_foot_view, null);
        noMoreDataView = LayoutInflater.from(getActivity()).inflate(R.layout.list_no_more_data_view, null);
        backTopButton = (ImageView) v.findViewById(R.id.home_back_to_top);
        backTopButton.setOnClickListener(onBackTopClickListener);

    }

    private void initListView(View v) {
        homePageAdapter = new HomePageAdapter(layoutInflater, homeClickCharger);
        homePageAdapter.setShowPrice(isShowWarePrice());
        listView = (ListView) v.findViewById(R.id.home_list_view);
        listView.setAdapter(homePageAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Starts at 0, which is SCROLL_STATE_IDLE, so onScroll calls made by layout alone
            // never start paging.
            int scrollState;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.scrollState = scrollState;

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Rows hold two wares, so the button appears once row 5 (the eleventh ware) is at
                // the top.
                showBackButton(firstVisibleItem >= 5);

                boolean canLoad = canLoad(firstVisibleItem, visibleItemCount, totalItemCount);
                // getChildCount guards against onScroll calls made before any row is laid out.
                if (canLoad && listView.getChildCount() > 0) {
                    if (scrollState != SCROLL_STATE_IDLE) {
                        // The footer goes on before the request; onLoadMoreSuccess or
                        // onLoadMoreFailed removes it.
                        listView.addFooterView(footView);
                        loadMore(true, getCategoryId(), getCategoryUrl());
                    }
                }

            }
        });
    }

    public void refresh() {
        loadMore(false, getCategoryId(), getCategoryUrl());
    }

    private boolean canLoad(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount > visibleItemCount stops paging when the whole list already fits on
        // screen.
        return !isLoading && canLoadMore && isOnLastItem(firstVisibleItem, visibleItemCount, totalItemCount) && totalItemCount > visibleItemCount;
    }

    private boolean isOnLastItem(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first 6, visible 5, total 12 gives 11 >= 11, true. totalItemCount includes any
        // footers that are attached.
        return firstVisibleItem + visibleItemCount >= totalItemCount - LAST_ITEM_MIN_COUNT;
    }

    public void showBackButton(boolean show) {
        backTopButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void updateListViewUI(HomePanel homePanel) {
        // The adapter re-pairs the whole stored list, so an appended page rebuilds every row.
        homePageAdapter.updateNewData(homePanel.getWareList().getList());
        loadingImageView.setVisibility(View.GONE);
    }

    /**
     * The type argument is not used; the loading image stays up until updateListViewUI hides it.
     */
    public void onCategoryClick(String selectCategory, String url, FineCategory.CategoryType type) {
        loadingImageView.setVisibility(View.VISIBLE);
        loadMore(false, selectCategory, url);
    }

    /**
     * isNextPage true means appending the next page, using lastid from the current list. False
     * replaces the list, with lastid 0.
     */
    private void loadMore(final boolean isNextPage, final String tabId, String url) {
        ResponseJsonObjectCallback responseCallback = new ResponseJsonObjectCallback() {
            @Override
            public void onResponseSuccess(JSONObject jsonResult) {
                Activity activity = getActivity();
                // A response that arrives after the fragment has left its activity is dropped
                // before any view is touched.
                if (activity == null || isRemoving() || activity.isFinishing() || isDetached()
                        || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                    return;
                }
                HomePanel result = HomePanel.parseHomePanel(jsonResult);
                WareList wareList = result.getWareList();
                if (wareList != null && wareList.isValidList()) {
                    if (!isNextPage) {
                        // The first valid result becomes the panel; later first-page loads keep
                        // that object and swap its list contents.
                        if (homePanel == null) {
                            homePanel = result;
                        } else {
                            homePanel.getWareList().getList().clear();
                            homePanel.getWareList().getList().addAll(result.getWareList().getList());
                        }
                    } else {
                        // A next page appends to the list already stored.
                        homePanel.getWareList().getList().addAll(result.getWareList().getList());
                    }
                    // The next "more" asks for the page after the one just received.
                    homePanel.getWareList().lastid = wareList.lastid;

                    updateListViewUI(homePanel);
                    // A hasData of 0 ends paging and shows the no-more-data footer; any other
                    // value allows paging again.
                    if (wareList.getHasData() == 0) {
                        setCanLoadMore(false);
                    } else {
                        setCanLoadMore(true);
                    }
                } else {
                    if (!isNextPage) {
                        ToastMaster.showText(activity, activity.getString(R.string.error_network), Toast.LENGTH_SHORT);
                    }
                }

                // Runs for valid and invalid lists alike, clearing the footer, the error panel and
                // isLoading.
                onLoadMoreSuccess();

            }

            @Override
            public void onError(String errorInfo) {
                // Removing before posting merges errors within one second into a single run.
                handler.removeCallbacks(onErrRunnable);
                handler.postDelayed(onErrRunnable, LOADING_TIME_OUT);
            }
        };

        Map<String, String> params;
        // With no category URL, the shared fine-list URL is used and the category is sent as ptype
        // and an optional tabid; with a URL, only lastid and landPage are sent.
        if (StringUtil.isEmpty(url)) {
            url = UrlManager.getFinelistUrl();

            params = new HashMap<String, String>(4);
            params.put("ptype", String.valueOf(getCategoryPageType()));

            if (!StringUtil.isEmpty(tabId)) {
                params.put("tabid", tabId);
            }
        } else {
            params = new HashMap<String, String>(2);
        }

        // lastid is 0 for a first-page load and whenever no panel exists yet.
        params.put("lastid", String.valueOf(isNextPage && homePanel != null && homePanel.getWareList() != null ? homePanel.getWareList().getLastid() : 0L));
        params.put("landPage", getCategoryLandPage());

        // Set before the async call so scroll events during the request cannot send a second one.
        isLoading = true;
        NetWorkUtil.requestNetworkJsonObjectAsync(getActivity(), url, params, responseCallback, null, null);
    }

    protected void showErrorInfo(String errorReason) {

        if (errView != null) {
            // The panel becomes visible only over an empty list; its text is updated either way.
            if (homePageAdapter.getCount() <= 0) {
                errView.setVisibility(View.VISIBLE);
            }
            ((TextView) errView.findViewById(R.id.base_error_content)).setText(errorReason);
        }
    }

    protected void hideErrView() {
        if (errView != null) {
            errView.setVisibility(View.GONE);
        }
    }

    /**
     * Reviving this tab does nothing.
     */
    @Override
    public void onMainRevive() {

    }

    private void onLoadMoreSuccess() {
        hideErrView();
        listView.removeFooterView(footView);
        isLoading = false;
    }

    private void onLoadMoreFailed() {
        // The list and canLoadMore stay as they were, so a later scroll can retry the same lastid.
        listView.removeFooterView(footView);
        isLoading = false;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        // The footer's visibility records whether it is attached, so repeating the same value
        // neither adds nor removes it twice.
        if (canLoadMore && noMoreDataView.getVisibility() == View.VISIBLE) {
            noMoreDataView.setVisibility(View.GONE);
            listView.removeFooterView(noMoreDataView);
        } else if (!canLoadMore && noMoreDataView.getVisibility() == View.GONE) {
            noMoreDataView.setVisibility(View.VISIBLE);
            listView.addFooterView(noMoreDataView);
        }
    }

    protected abstract String getCategoryId();

    /**
     * An empty result switches loadMore to the shared fine-list URL.
     */
    protected abstract String getCategoryUrl();

    protected abstract String getCategoryName();

    protected abstract int getCategoryPageType();

    protected abstract String getCategoryLandPage();

    /**
     * 是否展示商品列表的价格
     */
    protected boolean isShowWarePrice() {
        return true;
    }

    public void setHomeClickCharger(HomeClickCharger homeClickCharger) {
        this.homeClickCharger = homeClickCharger;
    }

    public void setOnNetWorkReloadListener(OnNetWorkReloadListener onNetWorkReloadListener) {
        this.onNetWorkReloadListener = onNetWorkReloadListener;
    }

    /**
     * The base version ignores the info; subclasses that keep it override this. It is called on
     * restore and before a pager refresh.
     */
    public void setInfo(CategoryFragmentInfo info) {
    }

    /**
     * Implemented by the page's owner and called when the error panel is tapped.
     */
    public interface OnNetWorkReloadListener {
        void onNetWorkErrReload();
    }

}
