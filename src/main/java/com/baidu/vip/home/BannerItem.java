/*
 * A home-list item that shows one banner image. Gson fills img and url from JSON, and index is set
 * by the client. createView inflates an ImageView and tags it with the click URL, item type and
 * index for click handling. It sizes the view to the full screen width and a height scaled from a
 * design height. The image load is queued as a Runnable in delayList for the caller to run later.
 */
package com.baidu.vip.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.vip.BDVipAppHelper;
import com.baidu.vip.R;
import com.baidu.vip.util.StringUtil;
import com.baidu.vip.util.imagecache.ImageCacheUtil;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BannerItem extends HomeItem {

	/**
	 * A value of -1 means the height has not been computed yet. The first computed value is then
	 * reused for every banner in the process.
	 */
	private static int sHeight = -1;

	private static int DESIGN_HEIGHT = 144;
	/**
	 * 图片地址
	 */
	@SerializedName("img")
	@Expose
	public String img;
	/**
	 * 图片点击跳转
	 */
	@SerializedName("url")
	@Expose
	public String url;

	/**
	 * 与客户端逻辑有关
	 */
	public Integer index;

	public void setIndex(Integer index) {
		this.index = index;
	}

	@Override
	public View createView(Context context, LayoutInflater inflater,
			ViewGroup parent, ClickDelegate defaultDelegate,
			ArrayList<Runnable> delayList) {
		final ImageView iv = (ImageView) inflater.inflate(
				R.layout.home_banner_item, parent, false);
		iv.setTag(R.id.home_tag_click, url);
		iv.setTag(R.id.home_item_type, getMainItem());
		iv.setTag(R.id.home_item_index, index);
		BDVipAppHelper helper = BDVipAppHelper.getInstance();
		int width = helper.getScreenWh()[0];
		if (sHeight < 0) {
			// The design height is scaled by the device width ratio; for example, a ratio of 1.5
			// gives 144 × 1.5 = 216 pixels.
			sHeight = (int) (DESIGN_HEIGHT * helper.getDeviceWidthRatio());
		}
		ViewGroup.LayoutParams vglpIv = iv.getLayoutParams();
		vglpIv.width = width;
		vglpIv.height = sHeight;
		iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		iv.setLayoutParams(vglpIv);

		// Without an image URL no load is queued, but the sized and tagged view is still returned.
		if (!StringUtil.isEmpty(img)) {
			delayList.add(new Runnable() {

				@Override
				public void run() {

					ImageCacheUtil.displayImage(img, iv, 0, 0, width, sHeight,
							true, null);

				}

			});
		}
		return iv;
	}

	@Override
	protected MainItem getMainItem() {

		return MainItem.bannerItem;
	}

}
