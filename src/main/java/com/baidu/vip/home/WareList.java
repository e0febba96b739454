/*
 * A home feed item holding one page of products and the paging values from its response.
 * `createView` builds a pull-to-refresh list with the shared header, sizes square images from the
 * screen width, attaches a `WareAdapter`, and queues a task that starts image loading.
 * `addNewData` appends a later page to both `list` and the adapter, then scrolls. `updateNewData`
 * replaces the content. Both need `rootView`, which only `createView` sets, so they must run after
 * it.
 */
package com.baidu.vip.home;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.vip.BDVipAppHelper;
import com.baidu.vip.R;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class WareList extends HomeItem {
    /**
     * The value 1 means more pages are available, as tested by `hasNewData`.
     */
    @Expose
    @SerializedName("hasData")
    int hasData;
    @Expose
    @SerializedName("pageSize")
    int pageSize;
    /**
     * The paging cursor, overwritten from each new response.
     */
    @Expose
    @SerializedName("lastid")
    public long lastid;
    @Expose
    @SerializedName("list")
    ArrayList<WareItem> list;

    // UI use
    public PullToRefreshListView rootView;
    /**
     * Must be set before `createView`; the adapter and its holders read it only when they are
     * created.
     */
    boolean isShowWarePrice = true;

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup parent,
                           ClickDelegate defaultDelegate, ArrayList<Runnable> delayList) {
        Resources resources = context.getResources();
        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) inflater.inflate(R.layout.pull_base, parent, false);
        // The served PullToRefresh library shows the pull header's icon through its loading
        // layout proxy.
        pullToRefreshListView.getLoadingLayoutProxy(true, false).setLoadingDrawable(resources.getDrawable(R.drawable.ic_sell_point));
        BDVipAppHelper vipAppHelper = BDVipAppHelper.getInstance();
        int screenWidth = vipAppHelper.getScreenWh()[0];
        int padding = resources.getDimensionPixelOffset(R.dimen.home_ware_icon_margin);
        int lineWidth = resources.getDimensionPixelOffset(R.dimen.common_line_width_high);
        // calculate image width and height from screen width
        float imgRealWidth = screenWidth - padding * 4 - lineWidth;
        int imgWidthHigh = (int) (imgRealWidth / 2.0f);
        ListView listView = pullToRefreshListView.getRefreshableView();
        // set head
        View headerView = (View) parent.getTag(R.id.home_tag_header);
        listView.addHeaderView(headerView);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // set data
        WareAdapter wareAdapter = new WareAdapter(list, inflater, imgWidthHigh, defaultDelegate, isShowWarePrice);
        listView.setAdapter(wareAdapter);
        // Images stay as placeholders until whoever owns `delayList` runs the queued task.
        delayLoadImage(delayList, listView, wareAdapter);
        rootView = pullToRefreshListView;
        return rootView;
    }

    /**
     * The task captures this list view and adapter, so running it calls `endDelay` on exactly the
     * rows of this list.
     */
    private void delayLoadImage(ArrayList<Runnable> delayList, final ListView listView, final WareAdapter wareAdapter) {
        delayList.add(new Runnable() {
            @Override
            public void run() {
                wareAdapter.endDelay(listView);
            }
        });
    }

    public void addNewData(WareList wareList) {
        lastid = wareList.lastid;
        hasData = wareList.hasData;
        // Both this `list` and the page's `list` must be non-null here.
        list.addAll(wareList.list);
        updatePageInfo(wareList);

        ListView listView = rootView.getRefreshableView();
        // The count is read before new rows are added and includes the header. For example, a
        // header plus 5 rows gives 6, so the scroll goes to position 5, the last old row.
        int scrollPosition = listView.getCount();
        ListAdapter origin = listView.getAdapter();
        WareAdapter wareAdapter;
        if (origin instanceof HeaderViewListAdapter) {
            wareAdapter = (WareAdapter) ((HeaderViewListAdapter) origin).getWrappedAdapter();
        } else {
            wareAdapter = (WareAdapter) origin;
        }
        // Only the new page's items go to the adapter, which adds them to its existing pairs.
        wareAdapter.addNewData(wareList.list);
        listView.smoothScrollToPosition(scrollPosition - 1);
    }

    public void updateNewData(WareList wareList) {
        lastid = wareList.lastid;
        hasData = wareList.hasData;
        // The field now refers to the response's own list, and the adapter rebuilds all its pairs
        // from it.
        list = wareList.list;
        updatePageInfo(wareList);
        ListView listView = rootView.getRefreshableView();
        ListAdapter origin = listView.getAdapter();
        WareAdapter wareAdapter;
        if (origin instanceof HeaderViewListAdapter) {
            wareAdapter = (WareAdapter) ((HeaderViewListAdapter) origin).getWrappedAdapter();
        } else {
            wareAdapter = (WareAdapter) origin;
        }
        wareAdapter.updateNewData(wareList.list);
    }

    /**
     * Also copies `pageSize`, which `addNewData` and `updateNewData` do not set themselves.
     */
    private void updatePageInfo(WareList wareList) {
        hasData = wareList.hasData;
        pageSize = wareList.pageSize;
        lastid = wareList.lastid;
    }

    public void setShowWarePrice(boolean showWarePrice) {
        isShowWarePrice = showWarePrice;
    }

    @Override
    protected MainItem getMainItem() {
        return MainItem.wareList;
    }

    public boolean hasNewData() {
        return hasData == 1;
    }

    /**
     * False for a null or empty list.
     */
    public boolean isValidList() {
        return list != null && !list.isEmpty();
    }

    public ArrayList<WareItem> getList() {
        return list;
    }

    public int getHasData() {
        return hasData;
    }

    public long getLastid() {
        return lastid;
    }
}
