/*
 * Preferential tab that follows the home tab's flow against the limited-product URL: onCreateView
 * wires views and sends the first request, responses are parsed into homePanel and applied 300 ms
 * later to the header and a pager of category pages. Unlike the home tab it has no search or help
 * buttons, no tip links, no file cache and no background thread, and it always sends ptype and
 * lastid. Later requests come from pull-to-refresh, the error panel and child reload listeners,
 * and a one-shot log parameter string adds extra parameters to the next request.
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

public class PreferentialFragment extends BaseFragment implements HomeHeaderCategoryView.HomeCategoryClickListener, IMainTab {


    /**
     * Last parsed response, null until the first success; read by the delayed runnable and for the
     * tabid of later requests.
     */
    protected HomePanel homePanel;
    //缓存的ui相关
    public View topBar;
    private HomeClickCharger homeClickCharger;
    private HomePageScrollView homeScrollView;
    private HomeHeaderView headerView;
    private View loadingImageView;
    private View errView;
    private ViewPager viewPager;
    private CategoryPagerAdapter adapter;
    private boolean canAddLogParam = false;
    private String logParam = null;

    /**
     * Arms extra parameters for the next request only; sendRequest splits the string on '&' and
     * '=' and then clears the flag.
     */
    public void setLogParam(String logParam) {
        canAddLogParam = true;
        this.logParam = logParam;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preferential, container, false);
        // initView creates the click charger that initViewPager passes to the adapter, and the
        // request goes last because the response path uses views both assign.
        initView(view);
        initViewPager(view);
        sendRequest(true);
        return view;
    }

    private void initViewPager(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.preferential_view_pager);
        // The preferential tag is passed to the adapter with the shared click charger and the
        // reload listener.
        adapter = new CategoryPagerAdapter(((FragmentActivity) getActivity()).getSupportFragmentManager(), homeClickCharger, onNetWorkReloadListener, CategoryFragment.TAG_FRAGMENT_PREFERENTIAL);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the header's category strip in step with swipes and re-expands the list on
                // each page change.
                HomeHeaderCategoryView categoryViewParent = headerView.getHomeHeaderCategoryView();
                categoryViewParent.onViewPagerScrolled(position);
                homeScrollView.expandListView();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initView(View view) {
        homeScrollView = (HomePageScrollView) view.findViewById(R.id.home_main_scrollView);
        homeScrollView.setLoadingProgressDrawable(view.findViewById(R.id.loading_progress_drawable));
        topBar = view.findViewById(R.id.base_top);
        headerView = (HomeHeaderView) view.findViewById(R.id.home_header_view);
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

    /**
     * @description: 请求数据回调
     */
    private ResponseJsonObjectCallback onRefreshResponseCallback = new ResponseJsonObjectCallback() {
        @Override
        public void onResponseSuccess(JSONObject jsonResult) {
            Activity activity = getActivity();
            // Skips all UI work once the fragment or activity is going away; isDestroyed exists
            // only from API 17, so older devices skip that check.
            if (activity != null
                    && !isRemoving()
                    && !activity.isFinishing()
                    && !isDetached()
                    && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed())) {
                homeScrollView.onRefreshComplete();
                homePanel = HomePanel.parseHomePanel(jsonResult);
                // Updates are deferred 300 ms on the main handler; the runnable uses whatever
                // homePanel holds when it runs.
                handler.postDelayed(refreshSuccessRunnable, 300);
            }
        }

        @Override
        public void onError(String message) {
            Activity activity = getActivity();
            if (activity != null
                    && !isRemoving()
                    && !activity.isFinishing()
                    && !isDetached()
                    && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed())) {
                // Unlike the home tab, the error panel is shown here even when pages already
                // exist.
                showErrorInfo(getActivity().getString(R.string.error_network));
                homeScrollView.onRefreshFailed();
            }
        }
    };

    /**
     * Given to every child page; a child's reload re-requests this tab with the selected tabid.
     */
    private CategoryFragment.OnNetWorkReloadListener onNetWorkReloadListener = new CategoryFragment.OnNetWorkReloadListener() {
        @Override
        public void onNetWorkErrReload() {
            sendRequest(false);
        }
    };

    /**
     * Applies homePanel to header and pager, then hides the error panel and loading image.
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

    /**
     * Bound to the looper of the thread that constructs the fragment; it carries
     * refreshSuccessRunnable.
     */
    private Handler handler = new Handler();

    private View.OnClickListener onErrReloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendRequest(false);
        }
    };
    /**
     * 上下拉刷新的回调
     */
    private HomePageScrollView.OnRefreshListener onRefreshListener = new HomePageScrollView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            sendRequest(false);
        }
    };

    /**
     * @description: 更新主内容
     */
    private void updateListHeadViewUI(HomePanel homePanel) {
        // Only items, layout and the category strip are updated; this tab shows no tip links.
        headerView.updateHeaderItem(homePanel.getMainItems(), homePanel.getLayoutInfo());
        headerView.updateTopFineCategory(this.homePanel.getFineCategory(), this);
    }


    public void scrollToTop() {
        homeScrollView.scrollToTop();
    }

    @Override
    public void onMainRevive() {

    }

    /**
     * Builds one page per fine category with land page "deals"; when the panel has no valid fine
     * category the old pages stay. The offscreen limit equals the page count, so all pages stay
     * created, and the adapter is attached on the first valid response only.
     */
    private void initViewPagerType() {
        List<CategoryFragmentInfo> categoryFragmentInfos = new ArrayList<>();
        if (homePanel.isValidFineCategory()) {
            List<FineCategoryItem> list = homePanel.getFineCategory().getList();
            int count = list.size();
            for (int i = 0; i < count; i++) {
                FineCategoryItem fineCategoryItem = list.get(i);
                CategoryFragmentInfo categoryFragmentInfo = new CategoryFragmentInfo(fineCategoryItem.id, fineCategoryItem.baseUrl, fineCategoryItem.name, getLandPage());
                categoryFragmentInfo.setNeedRefresh(true);
                categoryFragmentInfos.add(categoryFragmentInfo);
            }
            viewPager.setOffscreenPageLimit(categoryFragmentInfos.size());
            adapter.setData(categoryFragmentInfos);
            if (viewPager.getAdapter() == null) {
                viewPager.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * @description: 请求数据
     */
    private void sendRequest(boolean isInit) {
        // Log pairs are put after landPage and can overwrite it, ptype, lastid or tabid. Example:
        // "src=push&x" adds src=push and drops "x", which has no '='.
        Map<String, String> params = createMainContentParams(isInit);
        if (params == null) {
            params = new HashMap<String, String>(2);
        }
        params.put("landPage", getLandPage());
        if (canAddLogParam && logParam != null) {
            canAddLogParam = false;
            String[] paramArray = logParam.split("&");
            for (String value : paramArray) {
                String[] keyValue = value.split("=");
                if (keyValue.length == 2) {
                    params.put(keyValue[0], keyValue[1]);
                }
            }
        }
        // Same callback for every trigger, but a different endpoint from the home tab.
        NetWorkUtil.requestNetworkJsonObjectAsync(getActivity(), UrlManager.getLimitedProductUrl(), params, onRefreshResponseCallback, null, null);
    }


    /**
     * 获得请求参数
     */
    protected Map<String, String> createMainContentParams(boolean isInit) {
        // Never returns null; the 2 or 4 only sizes the map. Example: a refresh with selected tab
        // "7" sends ptype=2, lastid=0 and tabid=7, and sendRequest adds landPage=deals.
        Map<String, String> params = new HashMap<String, String>(isInit ? 2 : 4);
        params.put("ptype", String.valueOf(getPageType()));
        params.put("lastid", String.valueOf(0));
        if (!isInit) {
            if (homePanel != null && homePanel.getFineCategory() != null) {
                String tabId = homePanel.getFineCategory().getSelectedCategoryId();
                if (!StringUtil.isEmpty(tabId)) {
                    params.put("tabid", tabId);
                }
            }
        }
        return params;
    }

    @Override
    public void onCategoryClick(String selectCategoryId, String url, FineCategory.CategoryType type, int index) {
        homeScrollView.expandListView();
        // Tapping the current category only expands the list; otherwise the target page gets the
        // click before the pager switches to it.
        if (viewPager.getCurrentItem() != index) {
            CategoryFragment child = adapter.getItem(index);
            child.onCategoryClick(selectCategoryId, url, type);
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * @description: 展示错误页
     */
    protected void showErrorInfo(String errorReason) {
        if (errView != null) {
            errView.setVisibility(View.VISIBLE);
            TextView contentView = (TextView) errView.findViewById(R.id.base_error_content);
            contentView.setText(errorReason);
        }
    }


    protected BDVipMainItemFragment.BDVipFragmentType getFragmentType() {
        // Tells the click charger which tab its clicks come from.
        return BDVipMainItemFragment.BDVipFragmentType.limited;
    }

    protected String getLandPage() {
        // Sent as landPage and stored in each page's info.
        return "deals";
    }

    protected int getPageType() {
        // Sent as the ptype request parameter.
        return 2;
    }
}
