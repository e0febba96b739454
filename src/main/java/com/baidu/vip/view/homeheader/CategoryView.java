/*
 * Shows a pull-to-refresh product list with a home header for one tab, chosen by the subclass
 * through getFragmentType, getLandPage and getCategoryPageType. Construction inflates the layout,
 * wires the list and footers, starts the loading spinner and requests the tab's home data through
 * HomeApi with homeCallback. Category selection stores a CategoryFragmentInfo and requests its
 * list with listCallback. Load-more continues from the stored list's lastid, and the loading flag
 * keeps shouldLoadMore from starting another request until hideLoadMore or onLoadFailed clears it.
 * The category strip can move between the list header and a fixed container above the list.
 */
package com.baidu.vip.view.homeheader;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.vip.R;
import com.baidu.vip.activity.MainActivity;
import com.baidu.vip.adapter.HomeListAdapter;
import com.baidu.vip.model.ApiCallback;
import com.baidu.vip.model.HomeItemData;
import com.baidu.vip.model.api.HomeApi;
import com.baidu.vip.model.enity.CategoryFragmentInfo;
import com.baidu.vip.model.enity.FineCategoryItem;
import com.baidu.vip.model.enity.SearchUrl;
import com.baidu.vip.util.CommonParams;
import com.baidu.vip.util.ToastUtil;
import com.baidu.vip.view.LoadingProgressDrawable;
import com.baidu.vip.view.PullRefreshListener;
import com.baidu.vip.view.PullToRefreshListView;

public abstract class CategoryView extends RelativeLayout {

    private HomeApi api;
    /**
     * Null until assigned; getLastId and getSearchUrl both allow for null.
     */
    protected HomeItemData itemData;

    private LayoutInflater inflater;
    PullToRefreshListView listView;
    private boolean loading;
    View loadingFooter;
    private View endFooter;
    private View emptyView;
    private boolean canLoadMore;
    private HomeListAdapter adapter;

    private ViewGroup categoryContainer;
    private View spacerView;
    public View contentView;

    boolean fromLoadMore;
    CategoryFragmentInfo categoryInfo;
    LoadingProgressDrawable loadingDrawable;
    Handler handler = new Handler();
    Runnable refreshTask = new CategoryRefreshTask(this);
    Runnable loadMoreTask = new CategoryLoadMoreTask(this);
    private ApiCallback<HomeItemData> listCallback = new CategoryListCallback(this);

    private HomeCategoryClickListener headerListener = new CategoryHeaderListener(this);
    private ApiCallback<HomeItemData> homeCallback = new HomeItemCallback(this);
    private View.OnClickListener retryClickListener = new CategoryRetryClickListener(this);
    HomeHeaderView headerView;
    private PullRefreshListener refreshListener = new CategoryRefreshListener(this);
    private AbsListView.OnScrollListener scrollListener = new CategoryScrollListener(this);

    public CategoryView(Context context) {
        this(context, null);
    }

    public CategoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        // Order matters: initViews needs the inflated layout, setCanLoadMore needs the end footer
        // and the list from initViews and initList, and the request needs api.
        inflater.inflate(R.layout.layout_home_item_category, this, true);
        initViews();
        initList();
        setCanLoadMore(true);
        api = new HomeApi();
        loadingDrawable.startLoading();
        loadByFragmentType();
    }

    private void selectFineCategory(int categoryIndex, boolean needLoad) {
        // Does nothing unless the data holds a valid fine-category list, and categoryIndex must
        // fall within it. The new info is marked for refresh, and the header highlights the same
        // index.
        if (itemData.isValidFineCategory()) {
            FineCategoryItem selectedItem = (FineCategoryItem) itemData.getFinelistShow().getList().get(categoryIndex);
            CategoryFragmentInfo fragmentInfo = new CategoryFragmentInfo(categoryIndex, selectedItem.getId(), selectedItem.getBaseUrl(), selectedItem.getName(), getLandPage(), getFragmentType());
            fragmentInfo.setNeedRefresh(true);
            setCategoryInfo(fragmentInfo, needLoad);
            headerView.getHomeHeaderCategoryView().selectCategory(categoryIndex);
        }
    }

    private void bindHeader(HomeItemData itemData) {
        headerView.bindData(itemData);
        headerView.bindTipsLinks(itemData.getTipsLink());
        headerView.bindCategory(itemData.getFinelistShow(), headerListener);
    }

    private void requestCategoryList(boolean loadMore, String categoryId, String listUrl) {
        // getLastId reads fromLoadMore: a fresh category request sends lastid 0, while a
        // load-more continues from the stored list's lastid.
        fromLoadMore = loadMore;
        // Stays true until hideLoadMore or onLoadFailed, so scrolling cannot start a second
        // load-more in the meantime.
        loading = true;
        long lastId = getLastId();
        // With no list URL, the shared category endpoint is used with page type and category id; a
        // given URL is sent with only the land page and lastid.
        if (TextUtils.isEmpty(listUrl)) {
            api.getCategoryListInfo(CommonParams.getCategoryListUrl(),
                    getCategoryLandPage(),
                    String.valueOf(getCategoryPageType()),
                    categoryId,
                    String.valueOf(lastId),
                    listCallback);
        } else {
            api.getCategoryListInfo(listUrl,
                    getCategoryLandPage(),
                    String.valueOf(lastId),
                    listCallback);
        }
        loadingDrawable.startLoading();
    }


    private boolean shouldLoadMore(int firstVisibleItem, int visibleItemCount,
                                   int totalItemCount) {
        // The last check keeps a list that fits on screen from loading more: 5 items with 5
        // visible never qualify.
        return !loading && canLoadMore
                && isAtBottom(firstVisibleItem, visibleItemCount, totalItemCount)
                && totalItemCount > visibleItemCount;
    }


    final void updateList(HomeItemData itemData) {
        // Replaces the adapter's items instead of appending to them; the data needs a non-null
        // fine list.
        adapter.setItems(itemData.getFinelist().getList());
    }


    private boolean isAtBottom(int first, int visible, int total) {
        // One item of slack: first 10, visible 8 and total 19 give 18 >= 18, so this counts as the
        // bottom.
        return first + visible >= total - 1;
    }


    private void initViews() {
        contentView = findViewById(R.id.content);
        categoryContainer = (ViewGroup) findViewById(R.id.category_container);
        spacerView = findViewById(R.id.spacer_view);
        // Footers are inflated without a parent and are attached to the list only when needed.
        loadingFooter = inflater.inflate(R.layout.layout_loading_footer, null);
        endFooter = inflater.inflate(R.layout.layout_end_footer, null);
        loadingDrawable = (LoadingProgressDrawable) findViewById(R.id.progress_view);
        emptyView = findViewById(R.id.error_container);
        emptyView.findViewById(R.id.btn_retry).setOnClickListener(retryClickListener);
    }

    // 加载更多时从上一页的lastid继续请求
    private long getLastId() {
        // Returns 0 for fresh requests or when no list is stored yet.
        return fromLoadMore && itemData != null && itemData.getFinelist() != null ? itemData.getFinelist().getLastid() : 0;
    }

    private void initList() {
        adapter = new HomeListAdapter(inflater,
                getFragmentType());
        adapter.setHeaderEnabled(isHeaderEnabled());

        listView = (PullToRefreshListView) findViewById(R.id.list_view);
        headerView = (HomeHeaderView) LayoutInflater.from(getContext())
                .inflate(R.layout.layout_home_header, null, false);
        // The header is added before setAdapter, which older list views require.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        listView.setonRefreshListener(refreshListener);
        listView.setOnScrollListener(scrollListener);
    }

    final void loadByFragmentType() {
        hideEmptyView();
        // Other fragment types make no request and only hide the empty view.
        switch (getFragmentType()) {
            case R.string.fragment_home:
                api.getHomeList(getLandPage(), homeCallback);
                break;
            case R.string.fragment_favor:
                api.getPreferentials(getLandPage(), homeCallback);
                break;
            case R.string.fragment_super:
                api.getSuperDiscounts(getLandPage(), homeCallback);
                break;
            default:
                break;
        }
    }



    final void onLoadFailed() {
        // Unlike hideLoadMore, this also stops the spinner and hides the empty view.
        hideEmptyView();
        loadingDrawable.stopLoading();
        listView.removeFooterView(loadingFooter);
        loading = false;
    }


    final void hideLoadMore() {
        listView.removeFooterView(loadingFooter);
        loading = false;
    }

    public void setCategoryInfo(CategoryFragmentInfo fragmentInfo, boolean update) {
        this.categoryInfo = fragmentInfo;
        // With update false the info is only stored; with true a fresh list request starts at
        // lastid 0.
        if (update) {
            getItemList();
        }
    }

    public void showEmptyMessage(String message) {
        if (emptyView != null) {
            // The empty view appears only while the adapter has no items; otherwise a generic
            // no-data toast is shown and the message is not used.
            if (isEmpty()) {
                TextView emptyMessageView = (TextView) emptyView.findViewById(R.id.empty_msg_tv);
                emptyMessageView.setText(message);
                emptyView.setVisibility(VISIBLE);
            } else {
                ToastUtil.show(getContext(), getContext().getString(R.string.error_network_no_data));
            }
        }
    }


    public void updateMainTab(boolean show) {
        // The context must be a MainActivity, or the cast throws.
        if (show) {
            ((MainActivity) getContext()).onTabScrolled(getFragmentType(), true);
        } else {
            ((MainActivity) getContext()).onTabScrolled(getFragmentType(), false);
        }
    }


    /**
     * 是否有header
     */
    protected boolean isHeaderEnabled() {
        return true;
    }

    protected void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
    }

    public abstract int getFragmentType();


    public void moveCategoryToHeader() {
        // Moves the container's first child into the header slot and hides the container and
        // spacer; the container must hold that child.
        View categoryView = categoryContainer.getChildAt(0);
        categoryContainer.removeView(categoryView);
        categoryContainer.setVisibility(GONE);
        spacerView.setVisibility(View.GONE);
        headerView.getHomeHeaderCategoryView().addView(categoryView);
    }

    public void moveCategoryToContainer() {
        HomeHeaderCategoryView categoryView = headerView.getHomeHeaderCategoryView();

        ViewGroup.LayoutParams layoutParams;
        View childView = categoryView.getChildAt(0);
        layoutParams = categoryView.getLayoutParams();
        // The header slot is fixed at the child's measured height before the child leaves, so the
        // list header keeps its size; the spacer's top margin gets the same height so content
        // starts below the pinned strip. For example, a 120 px strip gives a 120 px slot and a 120
        // px margin.
        layoutParams.height = childView.getMeasuredHeight();
        categoryView.setLayoutParams(layoutParams);
        categoryView.removeView(childView);
        categoryContainer.addView(childView);

        categoryContainer.setVisibility(VISIBLE);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) spacerView.getLayoutParams();
        params.topMargin = layoutParams.height;
        spacerView.setLayoutParams(params);
        spacerView.setVisibility(View.VISIBLE);
    }

    public void scrollToTop() {
        // Skipped when the list is empty; setSelection jumps to the top, then a smooth scroll to
        // position 0 follows.
        if (adapter.getCount() > 0) {
            listView.setSelection(0);
            listView.smoothScrollToPosition(0);
        }
    }

    public boolean isEmpty() {
        return adapter.getCount() == 0;
    }


    protected abstract String getLandPage();

    protected abstract int getCategoryPageType();


    /**
     * These three getters need categoryInfo, which getItemList checks before it calls them.
     */
    protected String getCategoryId() {
        return categoryInfo.getCategoryId();
    }

    protected String getCategoryLandPage() {
        return categoryInfo.getCategoryLandPage();
    }

    protected String getCategoryUrl(){
        return categoryInfo.getCategoryUrl();
    }

    public void getItemList() {
        // Without category info nothing is requested; otherwise the request is always a fresh one.
        if (categoryInfo != null) {
            requestCategoryList(false, getCategoryId(), getCategoryUrl());
        }
    }

    public SearchUrl getSearchUrl() {
        return itemData == null ? null : itemData.getSearch();
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        // The footer's visibility records whether it is attached, so repeated calls neither add it
        // twice nor remove it when it is absent.
        if (!canLoadMore && endFooter.getVisibility() == View.GONE) {
            endFooter.setVisibility(VISIBLE);
            listView.addFooterView(endFooter);
        } else if (canLoadMore && endFooter.getVisibility() == VISIBLE) {
            endFooter.setVisibility(View.GONE);
            listView.removeFooterView(endFooter);
        }
    }




}
