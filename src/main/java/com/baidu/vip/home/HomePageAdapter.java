/*
 * Feeds a ListView in which each row holds two wares side by side. updateNewData pairs a flat ware
 * list into DoubleWareItem rows, replacing the previous rows, and notifies the list. getView
 * renders each half of a row through a WareItemView with the shared click handler and price flag.
 * Before the first update the adapter reports zero rows.
 */
package com.baidu.vip.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.vip.R;
import com.baidu.vip.view.WareItemView;

import java.util.ArrayList;
import java.util.List;

public class HomePageAdapter extends BaseAdapter {

    /**
     * Null until the first updateNewData; each update builds a fresh list instead of editing the
     * old one.
     */
    private ArrayList<DoubleWareItem> doubleWareItems;
    private LayoutInflater layoutInflater;
    private boolean isShowPrice;
    /**
     * Passed unchanged to every rendered ware, so all cells share one click handler.
     */
    private final HomeClickCharger homeClickCharger;

    public HomePageAdapter(LayoutInflater layoutInflater, HomeClickCharger homeClickCharger) {
        this.layoutInflater = layoutInflater;
        this.homeClickCharger = homeClickCharger;
    }

    /**
     * Pairs the wares into rows. An odd count of three or more drops the last ware, e.g. 7 wares
     * give 3 rows. An empty list gives no row; a single ware gives one row with no right ware.
     */
    private void createList(List<WareItem> allList) {

        int sourceLen = allList.size();

        doubleWareItems = new ArrayList<DoubleWareItem>(sourceLen <= 2 ? 1 : sourceLen / 2);
        // Trimming works on this copy, so the caller's list keeps its odd last ware.
        ArrayList<WareItem> newList = new ArrayList<WareItem>(sourceLen);

        newList.addAll(allList);
        if (newList.size() >= 3 && newList.size() % 2 != 0) {
            newList.remove(newList.size() - 1);
        }

        // One ware is the only case where a row gets a left ware without a right one.
        if (newList.size() == 1) {
            DoubleWareItem item = new DoubleWareItem();
            item.itemLeft = newList.get(0);
            doubleWareItems.add(item);
        } else {
            int i = 0;
            // Counts pairs from the untrimmed size; floor division gives the same count as the
            // trimmed copy, e.g. 7 wares give 3 pairs over the 6 kept, so startIndex + 1 stays in
            // range.
            int size = sourceLen / 2;
            int startIndex;
            while (i < size) {
                DoubleWareItem item = new DoubleWareItem();
                startIndex = i * 2;
                item.itemLeft = newList.get(startIndex);
                item.itemRight = newList.get(startIndex + 1);
                doubleWareItems.add(item);
                i++;
            }
        }
    }

    public void updateNewData(List<WareItem> list) {
        createList(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return doubleWareItems == null ? 0 : doubleWareItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns a whole row (DoubleWareItem), not a single WareItem.
        return doubleWareItems == null ? null : doubleWareItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Takes effect on the next getView call; existing rows are not redrawn by this call.
     */
    public void setShowPrice(boolean showPrice) {
        isShowPrice = showPrice;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DoubleWareViewHolder doubleWareViewHolder;

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.home_page_item, null);
            doubleWareViewHolder = new DoubleWareViewHolder();
            doubleWareViewHolder.leftView = (WareItemView) convertView.findViewById(R.id.layout_ware_left);
            doubleWareViewHolder.rightView = (WareItemView) convertView.findViewById(R.id.layout_ware_right);
            // The holder rides on the row view, so a recycled row skips findViewById.
            convertView.setTag(doubleWareViewHolder);
        } else {
            doubleWareViewHolder = (DoubleWareViewHolder) convertView.getTag();
        }

        DoubleWareItem doubleWareItem = doubleWareItems.get(position);
        doubleWareViewHolder.leftView.render(doubleWareItem.itemLeft, homeClickCharger, isShowPrice);
        // In a one-ware row itemRight is null and is passed to render as it is.
        doubleWareViewHolder.rightView.render(doubleWareItem.itemRight, homeClickCharger, isShowPrice);

        return convertView;
    }

    public static class DoubleWareViewHolder {
        WareItemView leftView;
        WareItemView rightView;
    }

    static class DoubleWareItem {
        WareItem itemLeft;
        WareItem itemRight;
    }
}
