/*
 * Hosts the discount tab. It fetches a panel of header items and fine categories, fills a header
 * view and a ViewPager of category child pages from it, and reloads on a pull, a tap on the error
 * panel or a child page's reload request. sendRequest builds the parameters: the selected tab id
 * on reloads, the landing page and one-shot log parameters. The callback parses the reply into the
 * shared homePanel field, and refreshSuccessRunnable applies it to the UI 300 ms later. Views are
 * bound in onCreateView before the first request because every callback uses them. Header category
 * taps and page swipes are kept in step through onCategoryClick and the page-change listener.
 */
package com.baidu.vip.home.fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.vip.R;
import com.baidu.vip.base.BDVipMainItemFragment;
import com.baidu.vip.base.BaseFragment;
import com.baidu.vip.home.FineCategory;
import com.baidu.vip.home.FineCategoryItem;
import com.baidu.vip.home.HomeClickCharger;
import com.baidu.vip.home.HomePanel;
import com.baidu.vip.home.IMainTab;
import com.baidu.vip.home.adapter.CategoryPagerAdapter;
import com.baidu.vip.model.enity.CategoryFragmentInfo;
import com.baidu.vip.util.StringUtil;
import com.baidu.vip.util.UrlManager;
import com.baidu.vip.util.network.NetWorkUtil;
import com.baidu.vip.util.network.ResponseJsonObjectCallback;
import com.baidu.vip.view.HomeHeaderCategoryView;
import com.baidu.vip.view.HomeHeaderView;
import com.baidu.vip.view.HomePageScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SuperDiscountFragment extends BaseFragment implements
        HomeHeaderCategoryView.HomeCategoryClickListener, IMainTab {

    /**
     * Holds the last parsed response and is null until the first success; the header update, the
     * page rebuild and the tabid of later requests all read it.
     */
    protected HomePanel homePanel;
    private HomeHeaderView headerView;
    private HomePageScrollView homeScrollView;
    private HomeClickCharger homeClickCharger;
    public View topBar;
    private View loadingImageView;
    private View errView;
    private ViewPager viewPager;
    private CategoryPagerAdapter adapter;
    /**
     * Together with logParam, this makes a log string apply to a single request: setLogParam sets
     * the flag and sendRequest clears it once the string is used.
     */
    private boolean canAddLogParam = false;
    private String logParam = null;
    private Handler handler = new Handler();
    /**
     * Runs after each successful load: it refreshes the header, rebuilds the category pages, then
     * hides the error panel and the loading image.
     */
    private Runnable refreshSuccessRunnable = new Runnable() {
        @Override
        public void run() {
            updateListHeadViewUI(homePanel);
            initViewPagerType();
            errView.setVisibility(View.GONE);
            loadingImageView.setVisibility(View.GONE);
        }
    };

    private ResponseJsonObjectCallback onRefreshResponseCallback = new ResponseJsonObjectCallback() {
        @Override
        public void onResponseSuccess(JSONObject jsonResult) {
            Activity activity = getActivity();
            // Drops the reply when the fragment or its activity is going away, so views of a
            // closing screen are not touched.
            if (activity == null || isRemoving() || activity.isFinishing()
                    || isDetached()) {
                return;
            }
            // Activity.isDestroyed exists only from API 17, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed()) {
                    return;
                }
            }
            homeScrollView.onRefreshComplete();
            homePanel = HomePanel.parseHomePanel(jsonResult);
            // homePanel is replaced before the runnable is posted, so the runnable reads the new
            // data when it runs 300 ms later.
            handler.postDelayed(refreshSuccessRunnable, 300);
        }

        @Override
        public void onError(String e) {
            Activity activity = getActivity();
            if (activity == null || isRemoving() || activity.isFinishing()
                    || isDetached()) {
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed()) {
                    return;
                }
            }
            // Shows the network error text on the error panel, which reloads when tapped, then
            // ends the pull-refresh state.
            showErrorInfo(getActivity().getString(R.string.error_network));
            homeScrollView.onRefreshFailed();
        }
    };

    /**
     * Child pages call this on their own network error; it reloads the whole tab as a non-initial
     * request.
     */
    private CategoryFragment.OnNetWorkReloadListener onNetWorkReloadListener = new CategoryFragment.OnNetWorkReloadListener() {
        @Override
        public void onNetWorkErrReload() {
            sendRequest(false);
        }
    };

    private View.OnClickListener onErrReloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendRequest(false);
        }
    };

    private HomePageScrollView.OnRefreshListener onRefreshListener = new HomePageScrollView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            sendRequest(false);
        }
    };

    /**
     * Header items come from the argument, while the category strip reads the field; passing this
     * fragment as listener routes strip taps to onCategoryClick.
     */
    private void updateListHeadViewUI(HomePanel homePanel) {
        headerView.updateHeaderItem(homePanel.getMainItems(),
                homePanel.getLayoutInfo());
        headerView.updateTopFineCategory(this.homePanel.getFineCategory(),
                this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run first because the adapter built in initViewPager takes
        // homeClickCharger. Both must run before sendRequest, since its callbacks use
        // homeScrollView, headerView and viewPager.
        View view = inflater.inflate(R.layout.fragment_super_discount, container, false);
        initView(view);
        initViewPager(view);
        sendRequest(true);
        return view;
    }

    private void initViewPager(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.super_discount_view_pager);
        // The adapter starts empty; initViewPagerType fills it and attaches it to the pager after
        // the first response with a valid fine category.
        adapter = new CategoryPagerAdapter(((FragmentActivity) getActivity()).getSupportFragmentManager(),
                homeClickCharger, onNetWorkReloadListener,
                CategoryFragment.TAG_FRAGMENT_SUPER_DISCOUNT);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // headview只处理 category相关逻辑
                HomeHeaderCategoryView categoryViewParent = headerView.getHomeHeaderCategoryView();
                // Moves the header's category selection to the swiped page, then calls
                // expandListView on the scroll view.
                categoryViewParent.onViewPagerScrolled(position);
                homeScrollView.expandListView();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initView(View view) {
        homeScrollView = (HomePageScrollView) view
                .findViewById(R.id.home_main_scrollView);
        homeScrollView.setLoadingProgressDrawable(view.findViewById(R.id.loading_progress_drawable));
        topBar = view.findViewById(R.id.base_top);

        headerView = (HomeHeaderView) view.findViewById(R.id.home_header_view);
        // Takes this tab's fragment type and is shared by the header view and, through
        // initViewPager, by the pager adapter.
        homeClickCharger = new HomeClickCharger(getActivity());
        homeClickCharger.setFragmentType(getFragmentType());
        headerView.setHomeClickCharger(homeClickCharger);
        loadingImageView = view.findViewById(R.id.loadingImageView);
        errView = view.findViewById(R.id.base_error_panel);
        errView.setOnClickListener(onErrReloadClickListener);

        View ptrHeader = view.findViewById(R.id.head_root_layout);
        homeScrollView.setPtrHeaderView(ptrHeader);
        homeScrollView.setOnRefreshListener(onRefreshListener);
    }

    /*
     * 日志参数(key=value&key=value), 只附加到下一次请求中
     */
    public void setLogParam(String param) {
        // For example, "from=push&id=7" adds from and id to the next request only.
        canAddLogParam = true;
        logParam = param;
    }

    /**
     * Loads the tab again, as a pull does.
     */
    public void reload() {
        sendRequest(false);
    }

    @Override
    public void onMainRevive() {

    }

    private void initViewPagerType() {
        List<CategoryFragmentInfo> list = new ArrayList<>();

        // With no valid fine category the existing pages are left unchanged and the new list is
        // discarded.
        if (!homePanel.isValidFineCategory()) {
            return;
        }
        List<FineCategoryItem> categoryItems = homePanel.getFineCategory()
                .getList();
        int categoryItemSize = categoryItems.size();
        for (int i = 0; i < categoryItemSize; i++) {
            FineCategoryItem item = categoryItems.get(i);
            CategoryFragmentInfo categoryFragmentInfo = new CategoryFragmentInfo(
                    item.id, item.baseUrl, item.name, getLandPage());
            categoryFragmentInfo.setNeedRefresh(true);
            list.add(categoryFragmentInfo);
        }
        // The offscreen limit equals the page count, so all category pages stay alive; with 5
        // categories the limit is 5.
        viewPager.setOffscreenPageLimit(list.size());
        adapter.setData(list);

        // The adapter is attached only once; later loads only swap its data and notify.
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 需要执行刷新功能,
     * 下拉刷新请求默认选中的分类
     *
     * @param isInit
     */
    private void sendRequest(boolean isInit) {
        // On the initial request createMainContentParams returns null, so the map holds only
        // landPage plus any pending log parameters.
        Map<String, String> params = createMainContentParams(isInit);
        if (params == null) {
            params = new HashMap<>(2);
        }
        params.put("landPage", getLandPage());
        // Pairs without exactly one '=' are skipped, so "a=b=c" and "flag" add nothing; keys given
        // here overwrite earlier entries, including landPage and tabid.
        if (canAddLogParam && logParam != null) {
            canAddLogParam = false;

            String[] paramArray = logParam.split("&");
            for (String param : paramArray) {
                String[] kv = param.split("=");
                if (kv.length == 2) {
                    params.put(kv[0], kv[1]);
                }
            }
        }
        NetWorkUtil.requestNetworkJsonObjectAsync(getActivity(), UrlManager.getDiscountProductUrl(), params, onRefreshResponseCallback, null, null);

    }

    protected Map<String, String> createMainContentParams(boolean isInit) {
        Map<String, String> params = null;
        // Only reloads send tabid, and only once a loaded panel has a non-empty selected category
        // id; otherwise null is returned.
        if (!isInit && homePanel != null && homePanel.getFineCategory() != null) {
            String selectId = homePanel.getFineCategory().getSelectedCategoryId();
            if (!StringUtil.isEmpty(selectId)) {
                params = new HashMap<>(1);
                params.put("tabid", selectId);
            }
        }
        return params;
    }

    @Override
    public void onCategoryClick(String selectCategoryId, String url, FineCategory.CategoryType type, int position) {
        homeScrollView.expandListView();
        // Tapping the page already shown only expands the list. Otherwise the child page is told
        // first, and the page switch then fires onPageSelected, which updates the header.
        if (viewPager.getCurrentItem() != position) {
            adapter.getItem(position).onCategoryClick(selectCategoryId, url, type);
            viewPager.setCurrentItem(position);
        }
    }

    protected void showErrorInfo(String err) {
        // errView stays null until initView runs, so an early call does nothing.
        if (errView != null) {
            errView.setVisibility(View.VISIBLE);
            ((TextView) errView.findViewById(R.id.base_error_content)).setText(err);
        }
    }

    /**
     * These hooks set the fragment type given to the click charger and the landPage sent with
     * requests and child page info; subclasses can override them.
     */
    protected BDVipMainItemFragment.BDVipFragmentType getFragmentType() {
        return BDVipMainItemFragment.BDVipFragmentType.discount;
    }


    protected String getLandPage() {
        return "super";
    }

    protected int getPageType() {
        return 1;
    }
}
