/*
 * Builds the home header as a vertical stack of section views inside the container found in
 * onFinishInflate, so the bind methods work only on a view inflated from XML. bindData walks the
 * layout list in order and creates each known section the first time its name appears, appending
 * it to the container. On later calls it refreshes that section in place. After a section it
 * appends a spacer when the entry asks for a blank, with at most one spacer per section name. The
 * category strip and the tips links are bound separately, and the category strip is removed again
 * when its data is missing.
 */
package com.baidu.vip.view.homeheader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.vip.R;
import com.baidu.vip.model.HomeItemData;
import com.baidu.vip.model.enity.FineCategory;
import com.baidu.vip.model.enity.FloorList.FloorItem;
import com.baidu.vip.model.enity.LayoutInfo;
import com.baidu.vip.model.enity.MallItem;
import com.baidu.vip.model.enity.Rollingnotification;
import com.baidu.vip.model.enity.SpecialPageItem;
import com.baidu.vip.model.enity.TipsLink;

import java.util.List;

public class HomeHeaderView extends RelativeLayout {
	/**
	 * Set in onFinishInflate and null before that.
	 */
	private LinearLayout container;

	private BannerView bannerView;
	private MallsView mallsView;
	private HomeHeaderCategoryView categoryView;
	private RollingNotificationView rollingNotificationView;
	private FloorListView floorListView;
	private SpecialView specialView;
	private TipsLinkView tipsLinkView;

	private LayoutInflater inflater;

	/**
	 * Passed to the category view only when that view is first created.
	 */
	private int fragmentType;

	public HomeHeaderView(Context context) {
		this(context, null);
	}

	public HomeHeaderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HomeHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// container is not resolved here; that waits for onFinishInflate.
		inflater = LayoutInflater.from(context);
	}

	// 如果需要空格，并且还没有添加过，则添加
	private void addLineSpace(String tag, boolean hasBlank) {
		// A view with this tag means an earlier bind already added the spacer, so none is added
		// again.
		View localSpaceView = container.findViewWithTag(tag);
		if (hasBlank && null == localSpaceView) {
			View lineView = inflater.inflate(2130968656, null);

			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, getResources()
							.getDimensionPixelSize(2131165497));
			lineView.setTag(tag);

			// Appended at the current end of the container, so on the first bind it follows the
			// section just added.
			container.addView(lineView, params);
		}
	}

	/**
	 * 数据绑定
	 * 
	 * @param data
	 *            首页数据
	 */
	public void bindData(HomeItemData data) {
		List<LayoutInfo> layoutList = data.getLayoutInfo();

		// A null or empty layout list returns early and leaves the existing sections as they are.
		if (null == layoutList || layoutList.isEmpty()) {
			return;
		}

		int count = layoutList.size();
		// Section order in the container follows the layout order of the first bind that creates
		// each section; later binds refresh in place and do not reorder.
		for (int i = 0; i < count; i++) {
			LayoutInfo info = layoutList.get(i);
			// 根据layout的顺序来显示

			switch (info.getName()) {
			// 如果是轮播，则判断布局中是否已经存在，并且设置数据
			case "banner":
				if (bannerView == null) {
					bannerView = new BannerView(getContext());
					bannerView.setItems(data.getBanner().getList());
					container.addView(bannerView);
				} else {// 如果存在则刷新数据
					bannerView.refreshItems(data.getBanner().getList());

				}

				break;

			// 推荐品牌布局绑定
			case "malls":
				List<MallItem> mallItems = data.getMalls().getList();

				if (mallsView == null) {
					mallsView = new MallsView(getContext());
					container.addView(mallsView);
				}
				mallsView.bindMalls(mallItems);
				break;
			case "floorList":
				List<FloorItem> floorItems = data.getFloorList().getList();

				if (floorListView == null) {
					floorListView = new FloorListView(getContext());
					container.addView(floorListView);
					floorListView.setFloors(floorItems);
				} else {
					floorListView.bindFloors(floorItems);
				}
				break;

			case "specialpage":
				List<SpecialPageItem> specialItems = data.getSpecialpage()
						.getList();
				if (specialView == null) {
					specialView = new SpecialView(getContext());
					container.addView(specialView);
				}
				specialView.bindSpecialPages(specialItems);
				break;
			case "rollingnotification":
				Rollingnotification rollingnotification = data
						.getRollingnotification();

				if (rollingNotificationView == null) {
					rollingNotificationView = new RollingNotificationView(
							getContext());
					container.addView(rollingNotificationView);
					rollingNotificationView.initView(rollingnotification);
				} else {
					rollingNotificationView
							.bindRollingNotification(rollingnotification);
				}
				break;
			default:
				break;
			}

			// 根据是否需要空格进行绑定
			String lineSpaceTag = info.getName() + "_line_space";
			// Also runs for names the switch does not know, so an unknown entry can still add a
			// spacer.
			addLineSpace(lineSpaceTag, info.isHasBlank());

		}
	}

	/***
	 * 初始化精选分类
	 * 
	 * @param category
	 */
	public void bindCategory(FineCategory category,
			HomeCategoryClickListener l) {
		// Only a null category or a null list counts as no data; an empty list still goes on to
		// bindItems.
		if (null == category || null == category.getList()) {
			if (categoryView != null) {// 没有数据的时候如果已经存在该View,则移除之
				container.removeView(categoryView);
				categoryView = null;
			}
			return;
		}

		// The fragment type, listener and category are passed only on creation; later calls only
		// rebind the items.
		if (categoryView == null) {
			categoryView = new HomeHeaderCategoryView(getContext());
			categoryView.setFragmentType(getFragmentType());
			categoryView.setHomeCategoryClickListener(l);
			categoryView.setFineCategory(category);

			container.addView(categoryView);
		}

		categoryView.bindItems(category.getList());
	}

	/**
	 * 绑定提示链接
	 */
	public void bindTipsLinks(List<TipsLink> list) {
		if (tipsLinkView == null) {
			tipsLinkView = new TipsLinkView(getContext());
			tipsLinkView.initLinks(list);
			container.addView(tipsLinkView);
		} else {
			tipsLinkView.bindTipsLinks(list);
		}

	}

	public int getFragmentType() {
		return fragmentType;
	}

	public HomeHeaderCategoryView getHomeHeaderCategoryView() {
		return categoryView;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Every bind method uses this container, so it must be resolved before any of them is
		// called.
		container = (LinearLayout) findViewById(R.id.header_container);
	}

	/**
	 * @param fragmentType
	 *            the fragmentType to set
	 */
	public void setFragmentType(int fragmentType) {
		// Takes effect only if it is set before bindCategory first creates the category view.
		this.fragmentType = fragmentType;
	}

}
