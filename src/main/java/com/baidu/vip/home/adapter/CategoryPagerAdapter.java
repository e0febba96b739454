/*
 * Supplies the pages of a category pager, one CategoryFragment per CategoryFragmentInfo. A page is
 * built on its first request, as the subclass chosen by fragmentType, and cached by position.
 * Later requests reuse the cached fragment and, when its info is flagged needRefresh, give it the
 * info and reload it. getCount reports no pages until setData supplies the list.
 */
package com.baidu.vip.home.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.baidu.vip.home.HomeClickCharger;
import com.baidu.vip.model.enity.CategoryFragmentInfo;
import com.baidu.vip.home.fragment.CategoryFragment;
import com.baidu.vip.home.fragment.HomePageChildFragment;
import com.baidu.vip.home.fragment.PreferentialChildFragment;
import com.baidu.vip.home.fragment.SuperDiscountChildFragment;

import java.util.List;

public class CategoryPagerAdapter extends FragmentPagerAdapter {

    private List<CategoryFragmentInfo> categoryFragmentInfos;
    /**
     * Cache keyed by position; setData does not clear it, so a position keeps its fragment and
     * gets new info only through the needRefresh path.
     */
    private SparseArray<CategoryFragment> fragments = new SparseArray<CategoryFragment>();
    private final HomeClickCharger homeClickCharger;
    private CategoryFragment.OnNetWorkReloadListener onNetWorkReloadListener;
    /**
     * Fixed at construction, so every page of one adapter is the same subclass.
     */
    private int fragmentType;

    public CategoryPagerAdapter(FragmentManager fragmentManager, HomeClickCharger homeClickCharger,
                                CategoryFragment.OnNetWorkReloadListener onNetWorkReloadListener, int fragmentType) {
        super(fragmentManager);
        this.homeClickCharger = homeClickCharger;
        this.onNetWorkReloadListener = onNetWorkReloadListener;
        this.fragmentType = fragmentType;
    }

    public void setData(List<CategoryFragmentInfo> pageInfos) {
        // Stores the caller's list itself; flags set on these infos later are read by getItem.
        categoryFragmentInfos = pageInfos;
    }

    @Override
    public int getCount() {
        return categoryFragmentInfos != null ? categoryFragmentInfos.size() : 0;
    }

    @Override
    public CategoryFragment getItem(int position) {
        CategoryFragmentInfo info = categoryFragmentInfos.get(position);
        CategoryFragment fragment = fragments.get(position);
        if (null == fragment) {
            fragment = generateFragment(position);
            fragments.put(position, fragment);
            // A new fragment is built from this info already, so the flag is cleared without an
            // extra refresh.
            info.setNeedRefresh(false);
        } else {
            if (info.isNeedRefresh()) {
                // setInfo runs before refresh so the reload asks for the new category.
                fragment.setInfo(info);
                fragment.refresh();
                info.setNeedRefresh(false);
            }
        }
        return fragment;
    }

    /**
     * 不同的fragment type对应不同的fragment
     */
    private CategoryFragment generateFragment(int position) {
        CategoryFragment fragment = null;
        // Each branch passes the same click charger and reload listener to every page it builds.
        switch (fragmentType) {
            case CategoryFragment.TAG_FRAGMENT_HOME_PAGE:
                fragment = HomePageChildFragment.newInstance(categoryFragmentInfos.get(position), homeClickCharger, onNetWorkReloadListener);
                break;
            case CategoryFragment.TAG_FRAGMENT_SUPER_DISCOUNT:
                fragment = SuperDiscountChildFragment.newInstance(categoryFragmentInfos.get(position), homeClickCharger, onNetWorkReloadListener);
                break;
            case CategoryFragment.TAG_FRAGMENT_PREFERENTIAL:
                fragment = PreferentialChildFragment.newInstance(categoryFragmentInfos.get(position), homeClickCharger, onNetWorkReloadListener);
                break;
            default:
                break;
        }
        return fragment;
    }
}
