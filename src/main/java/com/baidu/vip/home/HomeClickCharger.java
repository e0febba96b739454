/*
 * Handles taps on home-tab views: it reads the view's tags, reports a statistics event through
 * StatService, then passes the view's click URL to BDVipUrlUtil.dealUrl. The event key is the
 * tagged HomeItem's getStatEventName when it is non-empty. Otherwise it is looked up from the
 * fragment type set through setFragmentType, plus the view's type and index tags. All per-click
 * data rides on the view's tags, so one instance can serve many views.
 */
package com.baidu.vip.home;

import android.content.Context;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.baidu.vip.R;
import com.baidu.vip.base.BDVipMainItemFragment;
import com.baidu.vip.util.BDVipAPPInfo;
import com.baidu.vip.util.BDVipMtjId;
import com.baidu.vip.util.BDVipUrlUtil;
import com.baidu.vip.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Main Tab的Item点击事件分支处理类/下载的item的OnClick事件
 */
public class HomeClickCharger implements ClickDelegate {
    public static final String TAG = HomeClickCharger.class.getSimpleName();
    public static String lastUrl = null;
    public Map shareInfoMap = new HashMap();
    private Context mContext;
    private BDVipMainItemFragment.BDVipFragmentType fragmentType;

    /**
     * Only the fallback statistics lookup reads this value, and it passes it to getMtjID as it is,
     * even while still null.
     */
    public void setFragmentType(BDVipMainItemFragment.BDVipFragmentType fragmentType) {
        this.fragmentType = fragmentType;
    }

    /**
     * The context is used for both the statistics call and the URL handling.
     */
    public HomeClickCharger(Context context) {
        this.mContext = context;
    }

    @Override
    public void onClick(View v) {

        String mtjKey = null;

        HomeItem item = (HomeItem) v.getTag(R.id.home_item);
        if (item != null) {
            mtjKey = item.getStatEventName();
        }

        // This fallback runs when no HomeItem is tagged or its name is empty. The base
        // HomeItem.getStatEventName returns null, so items that don't override it always come
        // here.
        if (StringUtil.isEmpty(mtjKey)) {

            Object obj = v.getTag(R.id.home_item_index);
            int itemPos;
            if (obj == null) {
                itemPos = 0;// 没Index,置为默认0
            } else {
                // The index tag must hold an Integer, or this unboxing cast fails.
                itemPos = (Integer) obj;
            }

            HomeItem.MainItem type = (HomeItem.MainItem) v.getTag(R.id.home_item_type);
            // The ID comes from the fragment type set through setFragmentType, the item type tag
            // and the position; an item with no stats ID sends no event.
            BDVipMtjId.MtjID mtjId = BDVipMtjId.getMtjID(fragmentType, type, itemPos);
            mtjKey = mtjId == null ? null : mtjId.name();
        }

        // A missing key skips only the event; the click URL below is still handled.
        if (mtjKey != null)
            StatService.onEvent(mContext, mtjKey, BDVipAPPInfo.channel(mContext), 1);

        // URL handling runs after the event is sent, and only when the click tag is non-empty.
        final String onclickTag = (String) v.getTag(R.id.home_tag_click);
        if (!StringUtil.isEmpty(onclickTag))
            BDVipUrlUtil.dealUrl(mContext, onclickTag);
    }

}
