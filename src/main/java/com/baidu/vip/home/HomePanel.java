/*
 * Holds the whole home tab parsed from the server JSON and turns it into a scrolling view.
 * parseHomePanel fills the fixed fields through parseNormal, then parseComponent reads layoutInfo
 * and builds mainItems in that order, matching each template name to a component class by prefix.
 * createView stacks the component views in a vertical LinearLayout. When isRebateShow allows it,
 * that layout becomes the header of the ware list's pull-to-refresh list, whose scroll listener
 * reports the fine-category bar reaching the top and the first visible item crossing index 5.
 * setWareTitleShow and setCacheDownloadFlag only affect views built after they are called, while
 * the scroll listeners are read on each scroll.
 */
package com.baidu.vip.home;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.baidu.vip.R;
import com.baidu.vip.util.JsonUtil;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Main Tab的非落地项,从JsonObject反序列化创建View
 */
public class HomePanel extends HomeItem {
    /**
     * One day in milliseconds, 86,400,000, which still fits in an int.
     */
    private final int ONE_DAY_TIME = 24 * 60 * 60 * 1000;
    @Expose
    @SerializedName("finelistShow")
    public FineCategory fineCategory;//特卖醒目标题栏；
    @Expose
    @SerializedName("finelist")
    public WareList wareList;//商品列表
    @Expose
    @SerializedName("layoutInfo")
    ArrayList<LayoutInfo> layoutInfo;
    @Expose
    @SerializedName("popAds")
    MainPopAdsModel popAdsModel;
    @Expose
    @SerializedName("search")
    SearchUrl searchUrl;
    @Expose
    @SerializedName("isLogin")
    int isLogin;
    @Expose
    @SerializedName("loginUrl")
    String loginUrl;
    @Expose
    @SerializedName("tipsLink")
    ArrayList<TipsLink> tipsLinkList;

    /**
     * Stays null when layoutInfo is missing or empty, and createHeaderView then adds no
     * components.
     */
    ArrayList<MainHomeItem> mainItems;//仅存在于MainHome/!!!不参与反序列化/不能是@Expose
    //    模块列表可能有的(不一定返回),因为我们不能确定哪个先,哪个后,因此把List结构复杂起来;
    private long mCacheDownloadTime = -1;
    private ScrollListener mScrollListener;
    private ScrollListenerForTopCategory scrollListenerForTopCategory;
    /**
     * Set by setWareTitleShow. Tips links enter the header only when this flag and the rebate
     * condition both hold.
     */
    boolean isShowWareTotalTitle;
    /**
     * Last firstVisibleItem seen by the rebate list's scroll listener. It stays 0 in the
     * scroll-view layout or before any scroll.
     */
    private int currentFirstItem = 0;

    /**
     * Each field is parsed in its own try block, so a missing or malformed key leaves only that
     * field at its default. The returned panel is never null.
     */
    public static HomePanel parseHomePanel(JSONObject jObj) {
        HomePanel value = new HomePanel();
        parseNormal(jObj, value);
        parseComponent(jObj, value);
        return value;
    }

    /**
     * 动态加载组件项
     *
     * @param jObj  - 解析出来的根目录jsonobject数据
     * @param value - 填充用的home panel数据
     */
    public static void parseComponent(JSONObject jObj, HomePanel value) {
        try {
            // The anonymous TypeToken subclass keeps the ArrayList<LayoutInfo> element type, which
            // a plain class literal would lose to erasure.
            Type type = new TypeToken<ArrayList<LayoutInfo>>() {
            }.getType();
            value.layoutInfo = (ArrayList<LayoutInfo>) JsonUtil.convertStringToObject(jObj.getString("layoutInfo"), type);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            value.searchUrl = (SearchUrl) JsonUtil.convertStringToObject(jObj.getString("search"), SearchUrl.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        //深度解析所有的组件
        ArrayList<LayoutInfo> tmplist = value.layoutInfo;
        // With no layout entries, mainItems is left null rather than set to an empty list.
        if (tmplist != null && !tmplist.isEmpty()) {
            ArrayList<MainHomeItem> mainItems = new ArrayList<>(tmplist.size());
            ItemClassMap[] maps = createItemClassMap();
            int mapCnt = maps.length;
            // For each entry, the first map whose itemName is a prefix of the entry name wins, and
            // the entry name is then used as the JSON key. For example, a template named "banner2"
            // matches "banner" and is read from the "banner2" object. Names matching no prefix add
            // nothing.
            for (LayoutInfo info : tmplist) {
                //组织数据,开始解析
                for (int i = 0; i < mapCnt; i++) {
                    ItemClassMap map = maps[i];
                    if (info.name.startsWith(map.itemName)) {
                        // The spacer is added after the conversion in the same try block, so a
                        // failed conversion drops both the component and its spacer.
                        try {
                            mainItems.add((MainHomeItem) JsonUtil.convertStringToObject(jObj.getString(info.name), map.clazz));
                            if (info.hasBlank)
                                mainItems.add(new HomeContentSpace());
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        // Stops at the first match, so each layout entry yields at most one
                        // component.
                        break;
                    }
                }
            }
            value.mainItems = mainItems;
        }
    }

    /**
     * 首页组件映射关系表格
     */
    private static ItemClassMap[] createItemClassMap() {
        // Matching follows this array order using startsWith, so any new name that is a prefix of
        // another listed name must come after it. A new array is built on every parse.
        return new ItemClassMap[]{
                new ItemClassMap(Banner.class, "banner")
                , new ItemClassMap(FloorList.class, "floorList")
                , new ItemClassMap(Malls.class, "malls")
                , new ItemClassMap(SpecialPage.class, "specialpage")
                , new ItemClassMap(Rollingnotification.class, "rollingnotification")
        };
    }

    /**
     * 解析json中不包含在组件内部的数据
     *
     * @param jObj  - 解析出来的根目录jsonobject数据
     * @param value - 填充用的home panel数据
     */
    public static void parseNormal(JSONObject jObj, HomePanel value) {
        // Fills the fields outside the dynamic component list. A failure on one key does not stop
        // the others.
        try {
            value.fineCategory = (FineCategory) JsonUtil.convertStringToObject(jObj.getString("finelistShow"), FineCategory.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            value.popAdsModel = (MainPopAdsModel) JsonUtil.convertStringToObject(jObj.getString("popAds"), MainPopAdsModel.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            // isLogin stays 0 when the key is absent or not an int.
            value.isLogin = jObj.getInt("isLogin");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            value.loginUrl = jObj.getString("loginUrl");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            Type type = new TypeToken<ArrayList<TipsLink>>() {
            }.getType();
            value.tipsLinkList = (ArrayList<TipsLink>) JsonUtil.convertStringToObject(jObj.getString("tipsLink"), type);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            value.wareList = (WareList) JsonUtil.convertStringToObject(jObj.getString("finelist"), WareList.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses between two layouts. With rebate data, the components head the ware list; without
     * it, they sit alone in a pull-to-refresh scroll view and the parent argument goes unused.
     */
    @Override
    public View createView(
        final Context context,
        final LayoutInflater layoutInflater,
        final ViewGroup parent,
        final ClickDelegate defaultDelegate,
        final ArrayList<Runnable> delayList) {
        boolean useRebateComponent = isRebateShow();
        if (useRebateComponent) {
            return createViewWithRebate(context, layoutInflater, parent, defaultDelegate, delayList);
        } else {
            LinearLayout ll = new LinearLayout(context);

            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setId(R.id.home_tag_header);

            PullToRefreshScrollView pullToRefreshScrollView = new PullToRefreshScrollView(context);
            pullToRefreshScrollView.addView(ll);
            // The components are built into ll after it has been attached to the scroll view.
            createHeaderView(context, layoutInflater, ll, defaultDelegate, delayList);
            return pullToRefreshScrollView;
        }

    }

    /**
     * Expects wareList to be non-null, which isRebateShow guarantees when createView picks this
     * path. The view WareList.createView returns is cast to PullToRefreshListView, so it must be
     * one.
     */
    public View createViewWithRebate(
        final Context context,
        final LayoutInflater layoutInflater,
        final ViewGroup parent,
        final ClickDelegate defaultDelegate,
        final ArrayList<Runnable> delayList) {
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setId(R.id.home_tag_header);
        createHeaderView(context, layoutInflater, ll, defaultDelegate, delayList);

        // The header layout is handed to WareList.createView through the parent's home_tag_header
        // tag.
        parent.setTag(R.id.home_tag_header, ll);
        View view = wareList.createView(context, layoutInflater, parent, defaultDelegate, delayList);
        final PullToRefreshListView pullList = (PullToRefreshListView) view;
        // The tag is cleared right away, so later views built under the same parent don't pick up
        // this header.
        parent.setTag(R.id.home_tag_header, null);

        // The listener keeps its own state: pass and show both start false, and location is a
        // reused buffer for screen coordinates.
        pullList.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean pass = false;
            int location[] = new int[2];
            boolean show = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //分界线顶部判断
                boolean lastShow = show;
                boolean lastPass = pass;
                // Without a fine category there is no bar to watch; with one, the fragment has
                // set scrollListenerForTopCategory along with its floating bar.
                if (fineCategory != null) {
                    // location[1] receives the bar's top edge in screen pixels. For a bar 120 px
                    // high, a top at y=300 gives 180, so the bar is hidden; a top at y=100 gives
                    // -20, so it is shown.
                    fineCategory.baseView.getLocationOnScreen(location);
                    //醒目标题栏底部滚出屏幕顶部时,显示吸顶标题栏
                    if (location[1] - fineCategory.baseView.getHeight() < 0)
                        show = true;
                    else
                        show = false;
                    // The callbacks fire only when show changes, not on every scroll frame.
                    if (show != lastShow) {
                        if (show) {//醒目标题显示;
                            scrollListenerForTopCategory.onTopCategoryShow();
                        } else {//醒目标题隐藏
                            scrollListenerForTopCategory.onTopCategoryDismiss();
                        }
                    }
                }

                //是否越界;
                if (firstVisibleItem < 5)
                    pass = false;
                else
                    pass = true;
                // Updated on every scroll event, whether or not the line is crossed.
                currentFirstItem = firstVisibleItem;
                // Fires only on a crossing. Scrolling from first item 4 to 5 calls onPassLine
                // once, and going back to 4 calls onScrollUnderLine. With no listener set, pass
                // still updates.
                if (lastPass != pass) {
                    if (mScrollListener != null) {
                        if (pass)
                            mScrollListener.onPassLine();
                        else
                            mScrollListener.onScrollUnderLine();
                    }
                }
            }
        });
        return pullList;
    }

    /**
     * Adds the views to the given parent in this order: the dynamic components, then the tips
     * links each followed by a divider, then the in-content fine category and a divider. Returns
     * the same parent.
     */
    public View createHeaderView(
        Context context,
        LayoutInflater layoutInflater,
        ViewGroup parent,
        ClickDelegate defaultDelegate,
        ArrayList<Runnable> delayList) {
        View child;
        //动态加载组件
        if (mainItems != null && !mainItems.isEmpty()) {
            for (MainHomeItem item : mainItems) {
                child = item.createView(context, layoutInflater, parent, defaultDelegate, delayList);
                if (child != null) {
                    parent.addView(child);
                }
            }
        }
        boolean useRebateComponent = isRebateShow();

        // Tips links need all four conditions: rebate shown, title flag set, and a non-null,
        // non-empty list.
        if (useRebateComponent && isShowWareTotalTitle && tipsLinkList != null && !tipsLinkList.isEmpty()) {
            int size = tipsLinkList.size();
            for (int i = 0; i < size; i++) {
                child = tipsLinkList.get(i).createView(context, layoutInflater, parent, defaultDelegate, delayList);
                parent.addView(child);
                parent.addView(createLine(context));
            }
        }
        //创建特卖分类信息界面;
        if (useRebateComponent) {
            //显示特卖醒目标题栏;
            child = createRebateCategory(context, layoutInflater, parent, defaultDelegate, delayList);
            if (child != null) {
                parent.addView(child);
                parent.addView(createLine(context));
            }
        }
        return parent;
    }

    /**
     * Builds a full-width divider whose height comes from the common_line_width_high dimension and
     * whose color is common_line.
     */
    public View createLine(Context context) {
        Resources rst = context.getResources();
        int lineHigh = rst.getDimensionPixelOffset(R.dimen.common_line_width_high);
        View v = new View(context);
        v.setBackgroundColor(rst.getColor(R.color.common_line));
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, lineHigh));
        return v;
    }

    //不显示倍乐惠的条件:
    // 当前是缓存模式且超过一天;
    // 没有值;
    public boolean isRebateShow() {
        // Live data (-1) always passes the age test. Cached data passes only within one day; for
        // example, a cache 25 hours old is 90,000,000 ms past, which exceeds 86,400,000, so the
        // rebate list is hidden.
        boolean cacheShow = !isCacheData() || System.currentTimeMillis() - mCacheDownloadTime <= ONE_DAY_TIME;
        // The rebate list also needs at least one ware in wareList.list.
        boolean itemShow = wareList != null && wareList.list != null && !wareList.list.isEmpty();
        return cacheShow && itemShow;
    }

    /**
     * Sets the parsed fineCategory's type to inContent before building it, so later reads of
     * fineCategory.type see inContent. Returns null when no fineCategory was parsed.
     */
    private View createRebateCategory(
        Context context, LayoutInflater layoutInflater, ViewGroup parent, ClickDelegate defaultDelegate, ArrayList<Runnable> delayList) {
        View categoryView = null;
        if (fineCategory != null) {
            fineCategory.type = FineCategory.CategoryType.inContent;
            categoryView = fineCategory.createView(context, layoutInflater, parent, defaultDelegate, delayList);
        }
        return categoryView;
    }

    /**
     * Does nothing when no fineCategory was parsed.
     */
    public void setCategoryChangeListener(FineCategory.FineCategoryPreSelectListener l) {
        if (fineCategory != null)
            fineCategory.setCategoryChangeListener(l);
    }

    public void setWareTitleShow(boolean isShow) {
        isShowWareTotalTitle = isShow;
    }

    public void setScrollListener(ScrollListener listener) {
        mScrollListener = listener;
    }

    public String getLoginUrl() {
        return loginUrl;
    }


    @Override
    protected MainItem getMainItem() {
        return MainItem.homePanel;
    }

    /**
     * True only when the fine category has at least one item.
     */
    public boolean isValidFineCategory() {
        return fineCategory != null && fineCategory.list != null && !fineCategory.list.isEmpty();
    }

    /**
     * Builds a new FineCategory that holds a clone of each item, with an empty list rather than
     * null when there is nothing to copy. An item whose clone throws is skipped, and only list is
     * filled here.
     */
    public FineCategory cloneFineCategory() {
        FineCategory category = new FineCategory();
        category.list = new ArrayList<>();
        if (fineCategory != null && fineCategory.list != null) {
            int length = fineCategory.list.size();
            FineCategoryItem item;
            for (int i = 0; i < length; i++) {
                try {
                    item = (FineCategoryItem) fineCategory.list.get(i).clone();
                    category.list.add(item);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        }
        return category;
    }

    /**
     * Takes the cache download time in milliseconds. A negative value makes isCacheData false
     * again.
     */
    public void setCacheDownloadFlag(long downloadTime) {
        mCacheDownloadTime = downloadTime;
    }

    public boolean isCacheData() {
        return mCacheDownloadTime >= 0;
    }

    public void setScrollListenerForTopCategory(ScrollListenerForTopCategory scrollListenerForTopCategory) {
        this.scrollListenerForTopCategory = scrollListenerForTopCategory;
    }

    public int getCurrentFirstItem() {
        return currentFirstItem;
    }

    /**
     * Called from the rebate list only: onPassLine when the first visible item reaches 5,
     * onScrollUnderLine when it falls back below 5.
     */
    public interface ScrollListener {
        void onPassLine();

        void onScrollUnderLine();
    }

    /**
     * Notified only when the fine-category bar's show state changes during a scroll of the rebate
     * list.
     */
    public interface ScrollListenerForTopCategory {
        void onTopCategoryShow();

        void onTopCategoryDismiss();
    }

    /**
     * Pairs a template-name prefix with the class its JSON object is converted into.
     */
    private static class ItemClassMap {
        Class clazz;
        String itemName;

        public ItemClassMap(Class clazz, String itemName) {
            this.clazz = clazz;
            this.itemName = itemName;
        }
    }

    public FineCategory getFineCategory() {
        return fineCategory;
    }

    public SearchUrl getSearchUrl() {
        return searchUrl;
    }

    /**
     * Returns the list this panel holds, which is null when no layout entries were parsed.
     */
    public ArrayList<MainHomeItem> getMainItems() {
        return mainItems;
    }

    public ArrayList<LayoutInfo> getLayoutInfo() {
        return layoutInfo;
    }

    public ArrayList<TipsLink> getTipsLinkList() {
        return tipsLinkList;
    }

    public WareList getWareList() {
        return wareList;
    }
}
