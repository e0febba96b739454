/*
 * Home tab that fetches the home panel JSON, renders its header and a view pager with one category
 * page per fine category, and saves each successful response to a file on a background thread.
 * onCreate starts that thread, onCreateView wires the views and sends the first request, and
 * onDestroy stops the thread. Every later request comes from pull-to-refresh, the error panel or a
 * child page's reload listener. The response callback parses the shared homePanel field and posts
 * a runnable 300 ms later that updates header and pager from it. A one-shot log parameter string
 * adds extra query parameters to the next request only.
 */
package com.baidu.vip.home.fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.vip.R;
import com.baidu.vip.activity.ListActivity;
import com.baidu.vip.base.BDVipMainItemFragment;
import com.baidu.vip.base.BaseFragment;
import com.baidu.vip.home.FineCategory;
import com.baidu.vip.home.FineCategoryItem;
import com.baidu.vip.home.HomeClickCharger;
import com.baidu.vip.home.HomePanel;
import com.baidu.vip.home.IMainTab;
import com.baidu.vip.home.SearchUrl;
import com.baidu.vip.home.adapter.CategoryPagerAdapter;
import com.baidu.vip.model.enity.CategoryFragmentInfo;
import com.baidu.vip.search.BDVipSearchActivity;
import com.baidu.vip.util.FileUtil;
import com.baidu.vip.util.StringUtil;
import com.baidu.vip.util.UrlManager;
import com.baidu.vip.util.network.NetWorkUtil;
import com.baidu.vip.util.network.ResponseJsonObjectCallback;
import com.baidu.vip.view.HomeHeaderCategoryView;
import com.baidu.vip.view.HomeHeaderView;
import com.baidu.vip.view.HomePageScrollView;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HomePageFragment extends BaseFragment implements HomeHeaderCategoryView.HomeCategoryClickListener, IMainTab {


    //不在ui线程的操作
    HandlerThread mNotUiThread = new HandlerThread("Home-no-ui");
    NotUiHandler mNotUiHandler;
    //缓存的ui相关
    public View topBar;
    /**
     * Last parsed response, null until the first success; read by the search click, by the next
     * non-initial request for its tabid, and by the delayed refresh runnable.
     */
    protected HomePanel homePanel;
    private HomeClickCharger homeClickCharger;
    private HomePageScrollView homeScrollView;
    private HomeHeaderView headerView;
    private View loadingImageView;
    private View errView;
    private View searchView;

    private ViewPager viewPager;
    private CategoryPagerAdapter adapter;

    /**
     * Arms extra parameters for exactly one request: the next sendRequest, whatever triggered it,
     * consumes the string as '&'-joined key=value pairs and disarms the flag.
     */
    public void setLogParam(String logParam) {
        canAddLogParam = true;
        this.logParam = logParam;
    }

    private boolean canAddLogParam = false;
    private  String logParam = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // initView must run before initViewPager, because the pager adapter is built with the
        // homeClickCharger that initView creates.
        initView(view);
        initViewPager(view);
        // The first request goes out only after both init steps, since the response path uses
        // homeScrollView, headerView, viewPager and adapter, which they assign.
        sendRequest(true);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The looper has to be running before any response can arrive, because readySaveCache
        // posts straight to mNotUiHandler.
        startNotUiThread();
    }

    @Override
    public void onDestroy() {
        exitNotUiThread();
        super.onDestroy();
    }

    private void initViewPager(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.home_view_pager);
        // Each page fragment gets the shared click charger, the reload listener that re-requests
        // this whole tab, and the home page tag.
        adapter = new CategoryPagerAdapter(((FragmentActivity) getActivity()).getSupportFragmentManager(), homeClickCharger, onNetWorkReloadListener, CategoryFragment.TAG_FRAGMENT_HOME_PAGE);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the category strip in the header in step with swipes and re-expands the
                // scroll view's list on every page change.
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
        searchView = view.findViewById(R.id.home_top_center);
        View helpView = view.findViewById(R.id.home_top_right);
        searchView.setOnClickListener(onSearchClickListener);
        helpView.setOnClickListener(onHelpClickListener);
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
     * Rebuilds the pages from homePanel's fine categories; if the panel reports no valid fine
     * category, the pager keeps whatever pages it had. Example: three categories give three infos,
     * each with land page "index" and marked for refresh, and an offscreen limit of 3, so every
     * page stays created. The adapter is attached on the first valid response only; later ones
     * swap its data and notify.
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
     * @description: 搜索点击事件
     */
    private View.OnClickListener onSearchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Does nothing until a response with a search URL has been parsed; each of the five
            // fields is URL-encoded and passed as a "name:value" string.
            if (homePanel != null && homePanel.getSearchUrl() != null) {
                SearchUrl searchUrl = homePanel.getSearchUrl();
                BDVipSearchActivity.startActionWithArgs(
                        getActivity(),
                        BDVipSearchActivity.class,
                        "text:" + URLEncoder.encode(searchUrl.getText()),
                        "searchBox:" + URLEncoder.encode(searchUrl.getSearchBox()),
                        "searchHot:" + URLEncoder.encode(searchUrl.getSearchHot()),
                        "searchHis:" + URLEncoder.encode(searchUrl.getSearchHis()),
                        "searchSug:" + URLEncoder.encode(searchUrl.getSearchSug()));
            }
        }
    };


    /**
     * @description: 帮组点击事件
     */
    private View.OnClickListener onHelpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens a fixed help page, independent of any response.
            ListActivity.startAction(getActivity(), "http://help-center.example/android/help");
        }
    };


    /**
     * @description: 请求首页数据回调
     */
    private ResponseJsonObjectCallback onRefreshResponseCallback = new ResponseJsonObjectCallback() {
        @Override
        public void onResponseSuccess(JSONObject jsonResult) {
            Activity activity = getActivity();
            // The response can arrive after the fragment or its activity is gone, and then all UI
            // work is skipped; isDestroyed exists only from API 17, so older devices skip that one
            // check.
            if (activity != null
                    && !isRemoving()
                    && !activity.isFinishing()
                    && !isDetached()
                    && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed())) {
                // The raw JSON is queued for the file cache before the panel is parsed.
                readySaveCache(jsonResult);
                homeScrollView.onRefreshComplete();
                homePanel = HomePanel.parseHomePanel(jsonResult);
                // Header and pager updates are deferred 300 ms on the main handler; the runnable
                // reads homePanel when it runs, so a response parsed in between is the one shown.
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
                // The error text is always set, but the panel itself appears only while no pages
                // exist (see showErrorInfo).
                showErrorInfo(getActivity().getString(R.string.error_network));
                homeScrollView.onRefreshFailed();
            }
        }
    };

    /**
     * Handed to every child page through the adapter; a child's reload sends a non-initial request
     * for the whole tab, so the selected tabid is included.
     */
    private CategoryFragment.OnNetWorkReloadListener onNetWorkReloadListener = new CategoryFragment.OnNetWorkReloadListener() {
        @Override
        public void onNetWorkErrReload() {
            sendRequest(false);
        }
    };

    /**
     * Applies homePanel to header and pager, then hides the error panel and the initial loading
     * image.
     */
    private Runnable refreshSuccessRunnable = new Runnable() {
        @Override
        public void run() {
            updateListHeadViewUI(homePanel);
            initViewPagerType();
            hideErrView();
            loadingImageView.setVisibility(View.GONE);
        }
    };

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment; it
     * carries refreshSuccessRunnable.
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
        // Fills header items with their layout, tip links, and the category strip, with this
        // fragment receiving category clicks.
        headerView.updateHeaderItem(homePanel.getMainItems(), homePanel.getLayoutInfo());
        headerView.createTipsLink(this.homePanel.getTipsLinkList());
        headerView.updateTopFineCategory(this.homePanel.getFineCategory(), this);
    }


    @Override
    public void onMainRevive() {

    }

    public void scrollToTop() {
        homeScrollView.scrollToTop();
    }

    /**
     * @description: 请求数据
     */
    private void sendRequest(boolean isInit) {
        // A non-initial request may carry the selected tabid; otherwise params is null and a new
        // map is made. landPage is always set, but log pairs are put after it and can overwrite it
        // or tabid. Example: "a=1&b=2&c&d=" adds a=1 and b=2; "c" splits into one part and "d="
        // into one part because trailing empty strings are dropped, so both are skipped, as is any
        // pair with two '='.
        Map<String, String> params = createMainContentParams(isInit);
        if (params == null) {
            params = new HashMap<String, String>(2);
        }
        params.put("landPage", getLandPage());
        if (canAddLogParam && logParam != null) {
            //用完就清除
            canAddLogParam = false;
            String[] paramArray = logParam.split("&");
            for (String value : paramArray) {
                String[] keyValue = value.split("=");
                if (keyValue.length == 2) {
                    params.put(keyValue[0], keyValue[1]);
                }
            }
        }
        // Every trigger shares onRefreshResponseCallback, so initial load, refresh and reload all
        // end in the same success or error path.
        NetWorkUtil.requestNetworkJsonObjectAsync(getActivity(), UrlManager.getHomeUrl(), params, onRefreshResponseCallback, null, null);
    }


    /**
     * 获得请求参数
     */
    protected Map<String, String> createMainContentParams(boolean isInit) {
        // Returns null for the initial request or when no selected category id is known, otherwise
        // a one-entry map holding tabid; sendRequest handles the null.
        Map<String, String> params = null;
        if (!isInit) {
            if (homePanel != null && homePanel.getFineCategory() != null) {
                String tabId = homePanel.getFineCategory().getSelectedCategoryId();
                if (!StringUtil.isEmpty(tabId)) {
                    params = new HashMap<String, String>(1);
                    params.put("tabid", tabId);
                }

            }
        }
        return params;
    }

    @Override
    public void onCategoryClick(String selectCategoryId, String url, FineCategory.CategoryType type, int index) {
        // The list expands on every click; only when a different page is chosen is that page told
        // about the click and then made current, so tapping the current category does nothing
        // more.
        homeScrollView.expandListView();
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
            // While pages exist, the panel stays hidden so their content remains visible, yet its
            // message is still replaced.
            if (adapter.getCount() <= 0) {
                errView.setVisibility(View.VISIBLE);
            }
            TextView contentView = (TextView) errView.findViewById(R.id.base_error_content);
            contentView.setText(errorReason);
        }
    }


    /**
     * @description: 隐藏错误页
     */
    protected void hideErrView() {
        if (errView != null) {
            errView.setVisibility(View.GONE);
        }
    }

    /**
     * 退出不在ui线程的thread
     */
    private void exitNotUiThread() {
        mNotUiHandler.removeCallbacks(null);
        // quit drops messages still queued, so a cache write posted just before destruction may
        // never run.
        mNotUiThread.quit();
    }

    /**
     * 开启不在ui线程的thread
     */
    private void startNotUiThread() {
        mNotUiThread.start();
        // getLooper blocks until the started thread has created its looper, so the handler is
        // bound to the background thread.
        mNotUiHandler = new NotUiHandler(mNotUiThread.getLooper());
    }

    protected void readySaveCache(JSONObject rootJson) {
        if (rootJson != null) {
            // Only the newest response matters: a save still waiting in the queue is removed
            // before the new one is posted.
            mNotUiHandler.removeMessages(NotUiHandler.TYPE_SAVE);
            Message msg = mNotUiHandler.obtainMessage(NotUiHandler.TYPE_SAVE, rootJson);
            mNotUiHandler.sendMessage(msg);
        }
    }

    /**
     * Runs on mNotUiThread; TYPE_SAVE writes msg.obj to the cache file, and any other message code
     * is ignored.
     */
    class NotUiHandler extends Handler {
        public static final int TYPE_SAVE = 200;

        public NotUiHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TYPE_SAVE: {
                    saveCacheIndex((JSONObject) msg.obj);
                }
                break;
            }
        }
    }

    private void saveCacheIndex(JSONObject rootJson) {
        // Runs on the background thread and writes the whole response as text to
        // index_header_cache in the app's files directory.
        File headerCacheFile = new File(getActivity().getFilesDir(), "index_header_cache");
        FileUtil.writeStringToFile(rootJson.toString(), headerCacheFile, false);

    }

    protected BDVipMainItemFragment.BDVipFragmentType getFragmentType() {
        return BDVipMainItemFragment.BDVipFragmentType.home;
    }

    /**
     * Sent as landPage with every request and stored in each page's info.
     */
    protected String getLandPage() {
        return "index";
    }

    /**
     * This tab sends no page type; PreferentialFragment sends its own, 2, as "ptype".
     */
    protected int getPageType() {
        return 1;
    }
}
