/*
 * Main item fragment with a text top bar, built in initTopTitleUi from the abstract getTopTitle,
 * and with its own request parameters for the main content.
 */
package com.baidu.vip.base;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.baidu.vip.R;
import com.baidu.vip.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * title 是文字的主fragment
 */
public abstract class BDVipItemTextTitleFragment extends BDVipMainItemFragment {
    /**
     * 创建文字标题栏
     *
     * @param rootView
     * @return
     */
    @Override
    protected  View initTopTitleUi(View rootView) {
        ViewStub stub = (ViewStub) rootView.findViewById(R.id.base_top);
        stub.setLayoutResource(R.layout.base_text_title);
        stub.setInflatedId(R.id.base_top);
        View realTitleView  =  stub.inflate() ;
        TextView iv = (TextView) realTitleView.findViewById(R.id.top_title) ;
        iv.setText(getTopTitle());
        return realTitleView ;
    }

    /**
     * 主内容请求参数
     * @param init
     * @return
     */
    @Override
    protected Map<String, String> createMainContentParams(boolean init) {
        // The capacity is only a sizing hint; the map gets two entries on init and up to three
        // otherwise.
        Map<String, String> params = new HashMap<String, String>(init? 2 : 4) ;
        params.put("ptype",String.valueOf(getPageType())) ;
        //默认 lastid 为 0
        params.put("lastid",String.valueOf(0)) ;
        // Only non-initial requests add tabid, and only when panel, its fineCategory and a
        // non-empty selected id all exist; for example, init false with selected id "5" gives
        // ptype, lastid 0 and tabid 5.
        if (!init) {
            if (panel != null && panel.fineCategory != null) {
                String tadId = panel.fineCategory.getSelectedCategoryId() ;
                if (!StringUtil.isEmpty(tadId)) {
                    params.put("tabid", tadId);
                }
            }
        }
        return params ;
    }

    @Override
    protected abstract String getTopTitle();

}
