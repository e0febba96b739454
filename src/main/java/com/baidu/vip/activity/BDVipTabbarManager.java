/*
 * Switches the visible fragment in one container when a tab button is clicked and swaps each tab's
 * icon and text colour. The constructor adds only the first fragment; further fragments are added
 * on their first visit. onClick logs a statistics event and calls show. show hides the previous
 * tab and shows the chosen one in a single transaction. lastTabIndex is the shared state, linking
 * getCurFragment and show.
 */
package com.baidu.vip.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.baidu.vip.R;
import com.baidu.vip.base.BDVipBaseFragment;

import java.util.ArrayList;

public class BDVipTabbarManager implements View.OnClickListener {
    /**
     * The colour is orange-red for the selected tab and grey for the others.
     */
    private int CHECKED_TEXT_COLOR = Color.rgb(255, 72, 0);
    private int UNCHECKED_TEXT_COLOR = Color.rgb(102, 102, 102);
    private int lastTabIndex = 0;
    private int tabCount = 0;
    private int fragmentContentId = 0;
    private ArrayList<BDVipBaseFragment> fragmentList = null;
    private ArrayList<ImageButton> tabImgBtnList = null;
    private ArrayList<TextView> tabTextViewList = null;
    private ArrayList<Integer> tabImgCkedList = null;
    private ArrayList<Integer> tabImgUnckedList = null;
    private Activity fragmentActivity = null;

    /**
     * The five lists must be index-aligned and hold at least tabCnt entries, because show reads
     * position i from each of them. fragList must not be empty. lastTabIndex starts at 0, matching
     * the fragment added here.
     */
    public BDVipTabbarManager(Activity act, int contentId, int tabCnt,
                              ArrayList<BDVipBaseFragment> fragList, ArrayList<ImageButton> imgBtnList,
                              ArrayList<TextView> txtViewList, ArrayList<Integer> imgCkedList,
                              ArrayList<Integer> tabImgUnckedList) {
        fragmentActivity = act;
        fragmentContentId = contentId;
        tabCount = tabCnt;
        fragmentList = fragList;
        tabImgBtnList = imgBtnList;
        tabTextViewList = txtViewList;
        tabImgCkedList = imgCkedList;
        this.tabImgUnckedList = tabImgUnckedList;

        FragmentTransaction fragTrans = fragmentActivity.getFragmentManager().beginTransaction();
        fragTrans.add(fragmentContentId, fragList.get(0));
        fragTrans.commit();
    }

    @Override
    public void onClick(View v) {
        // Tab ids map to indices 0 to 4. The event is logged through the activity of the tab that
        // is current before the switch.
        switch (v.getId()) {
            case R.id.tab1:
                StatService.onEvent(getCurFragment().getActivity(),
                        "Tabbar_index_click", "Tabbar_index_click", 1);
                show(0);
                break;
            case R.id.tab2:
                StatService.onEvent(getCurFragment().getActivity(),
                        "Tabbar_rebate_mall_click", "Tabbar_rebate_mall_click", 1);
                show(1);
                break;
            case R.id.tab3:
                StatService.onEvent(getCurFragment().getActivity(),
                        "Tabbar_superrabate_click", "Tabbar_superrabate_click", 1);
                show(2);
                break;
            case R.id.tab4:
                StatService.onEvent(getCurFragment().getActivity(),
                        "Tabbar_9kuai9_click", "Tabbar_9kuai9_click", 1);
                show(3);
                break;
            case R.id.tab5:
                StatService.onEvent(getCurFragment().getActivity(),
                        "Tabbar_my_click", "Tabbar_my_click", 1);
                show(4);
                break;
        }
    }

    /**
     * It returns null when the list is missing or lastTabIndex is outside it. Callers such as
     * onClick dereference the result without a check.
     */
    public BDVipBaseFragment getCurFragment() {
        BDVipBaseFragment frag = null;
        if (fragmentList != null
                && lastTabIndex >= 0 && lastTabIndex < fragmentList.size()) {
            frag = fragmentList.get(lastTabIndex);
        }
        return frag;
    }

    /**
     * The method is synchronized on the manager so two calls cannot interleave their updates of
     * the transaction and lastTabIndex.
     */
    public synchronized void show(int index) {
        ((BDVipBaseActivity) fragmentActivity).setCurrentPage("baiduvip://tabbar?&item=" + String
                .valueOf(index + 1));

        // Selecting the current tab, or an index outside 0 to tabCount-1, changes nothing else.
        if (index == lastTabIndex || index < 0 || index >= tabCount) {
            //index error
        } else {
            FragmentTransaction fragTrans = fragmentActivity.getFragmentManager().beginTransaction();
            // Only two positions are touched: the new tab and the previous one. All other tabs
            // stay hidden from earlier switches.
            for (int i = 0; i < tabCount; i++) {
                ImageButton imgBtn = tabImgBtnList.get(i);
                TextView textView = tabTextViewList.get(i);
                BDVipBaseFragment fragment = fragmentList.get(i);
                if (i == index) {
                    int tabImgCked = tabImgCkedList.get(i);
                    imgBtn.setImageResource(tabImgCked);
                    textView.setTextColor(CHECKED_TEXT_COLOR);
                    // On the first visit the fragment is added and gets viewDidLoad. On later
                    // visits it was only hidden, so the code calls viewDidAppear and onResume
                    // itself instead of relying on lifecycle callbacks.
                    if (!fragment.isAdded()) {
                        fragTrans.add(fragmentContentId, fragment);
                        //add fragment to fragmentManager
                        fragment.viewDidLoad();
                    } else {
                        //fragment has added, show directly
                        fragment.viewDidAppear();
                        fragment.onResume();
                    }
                    fragTrans.show(fragment);
                } else if (i == lastTabIndex) {
                    int tabImgUncked = tabImgUnckedList.get(i);
                    imgBtn.setImageResource(tabImgUncked);
                    textView.setTextColor(UNCHECKED_TEXT_COLOR);
                    // The fragment is paused by hand to match the manual onResume, since hiding a
                    // fragment leaves its lifecycle state unchanged.
                    fragment.onPause();
                    fragTrans.hide(fragment);
                }
            }
            // commitAllowingStateLoss does not throw if the activity has already saved its state,
            // but the change may then be lost on restore.
            fragTrans.commitAllowingStateLoss();
            // lastTabIndex is updated only after a successful switch, so rejected indices leave it
            // unchanged.
            lastTabIndex = index;
        }
    }
}
