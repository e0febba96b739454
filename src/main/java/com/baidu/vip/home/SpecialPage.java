/*
 * Builds a white vertical block of horizontal rows from the `SpecialPageItem` entries in `list`.
 * Each entry builds its own view, and each row splits its width equally between those views.
 * `createView` gives each entry its position with `setIndex` before asking it for a view. Every
 * row has the same fixed height. The method returns null when `list` is null or empty.
 */
package com.baidu.vip.home;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.vip.util.BDVipUtil;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A home item whose `list` comes from the JSON key "list" through Gson. Its layout puts one row
 * when there are up to 5 entries and two rows when there are more.
 */
public class SpecialPage extends MainHomeItem {
    @Expose
    @SerializedName("list")
    ArrayList<SpecialPageItem> list;

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup parent,
                           ClickDelegate defaultDelegate, ArrayList<Runnable> delayList) {

        // 94 dp is converted to pixels once and used as the height of every row, so both rows
        // match.
        int rowHeight = BDVipUtil.dip2px(context, 94.0f);
        LinearLayout llMain = null;
        // A null or empty list skips all building, and the caller receives null rather than an
        // empty layout.
        if (list != null && list.size() >= 1) {
            llMain = new LinearLayout(context);
            llMain.setBackgroundColor(Color.parseColor("#ffffff"));
            llMain.setOrientation(LinearLayout.VERTICAL);
            // More than 5 items take two rows of up to 5, e.g. 7 items give rows of 5 and 2;
            // anything past 10 is dropped.
            if (list.size() > 5) {
                //has two line
                for (int j = 0; j < 2; j++) {
                    LinearLayout ll = new LinearLayout(context);
                    ll.setOrientation(LinearLayout.HORIZONTAL);
                    int length;
                    // In the first row (j = 0) the size is already above 5, so this test fails and
                    // length is 5. Only the second row can be shorter.
                    if (list.size() - j * 5 < 5) {
                        length = list.size() - j * 5;
                    } else {
                        length = 5;
                    }
                    for (int i = j * 5; i < (j * 5 + length); i++) {
                        // The index counts across rows, so the second row's entries are numbered
                        // from 5. It is set before `createView` so the entry's view can use it.
                        list.get(i).setIndex(i);
                        View viewItem = list.get(i).createView(context, inflater, ll, defaultDelegate, delayList);
                        if (viewItem != null) {
                            // A width of 0 with weight 1 shares the row's width equally among the
                            // views that were added. An entry that returns null is skipped, and
                            // the remaining views widen to fill its space.
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                            ll.addView(viewItem, lp);
                        }
                    }
                    // The third argument is a weight of 0, so each row keeps exactly rowHeight
                    // pixels of height.
                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, rowHeight, 0);
                    llMain.addView(ll, llp);
                }
            } else {
                // one line
                LinearLayout ll = new LinearLayout(context);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                int length;
                // Here the size is between 1 and 5, so length always equals `list.size()`; the
                // else branch runs only for exactly 5 entries.
                if (list.size() < 5) {
                    length = list.size();
                } else {
                    length = 5;
                }
                for (int i = 0; i < length; i++) {
                    // Single-row indices start at 0, just like the first of two rows.
                    list.get(i).setIndex(i);
                    View viewItem = list.get(i).createView(context, inflater, ll, defaultDelegate, delayList);
                    if (viewItem != null) {
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                        ll.addView(viewItem, lp);
                    }
                }
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, rowHeight, 0);
                llMain.addView(ll, llp);
            }
        }
        return llMain;
    }

    @Override
    protected MainItem getMainItem() {
        // Reports this item's type as `special`.
        return MainItem.special;
    }

    /**
     * Returns the field itself, not a copy.
     */
    public ArrayList<SpecialPageItem> getList() {
        return list;
    }
}
