/*
 * The home tab of the image-title item fragment. On the first load the panel comes from the first
 * source that works: the static sHomePanel, then the "index_header_cache" file, then the base
 * class's network request. JSON passed to readySaveCache is written to that file on a background
 * HandlerThread, which is started in onCreate and quit in onDestroy. The title bar is inflated
 * from a ViewStub and holds the logo, a help button and a search box. Tapping the search box opens
 * the search activity with the panel's URL-encoded search fields. A popup ad carried by the panel
 * is shown after init.
 */
package com.baidu.vip.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.vip.R;
import com.baidu.vip.activity.BDVipListActivity;
import com.baidu.vip.base.BDVipItemImageTitleFragment;
import com.baidu.vip.base.BDVipMainItemFragment;
import com.baidu.vip.search.BDVipSearchActivity;
import com.baidu.vip.util.BDVipUrlUtil;
import com.baidu.vip.util.BDVipUtil;
import com.baidu.vip.util.FileUtil;
import com.baidu.vip.util.StringUtil;
import com.baidu.vip.util.ToastMaster;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BDVipHomeFragment extends BDVipItemImageTitleFragment {

	/**
	 * The thread and mNotUiHandler are valid only between onCreate and onDestroy; readySaveCache
	 * depends on the handler existing.
	 */
	HandlerThread mNotUiThread = new HandlerThread("Home-no-ui");

	NotUiHandler mNotUiHandler;

	@Override
	protected BDVipMainItemFragment.BDVipFragmentType getFragmentType() {
		return BDVipMainItemFragment.BDVipFragmentType.home;
	}

	@Override
	protected void workAfterInit() {
		if (panel != null && panel.popAdsModel != null) {
			checkAdsModel(panel.popAdsModel);
			// Clearing the model means a later workAfterInit on the same panel does not show the
			// popup a second time.
			panel.popAdsModel = null;
		}
	}

	@Override
	protected String getLandPage() {
		return "index";
	}
	@Override
	protected boolean isNeedWareTitle() {
		return true;
	}

	@Override
	protected int getPageType() {
		return 1;
	}

	@Override
	protected Drawable getTopImage() {
		return BDVipUtil.getDrawableByResourceId(getActivity(),
				R.drawable.logo);
	}

	@Override
	protected View initTopTitleUi(View rootView) {
		ViewStub stub = (ViewStub) rootView
				.findViewById(R.id.base_top);
		stub.setLayoutResource(R.layout.base_home_title);
		// Giving the inflated view the stub's id means later lookups of R.id.base_top find the
		// real title view.
		stub.setInflatedId(R.id.base_top);
		View realTitleView = stub.inflate();

		ImageView iv = (ImageView) realTitleView.findViewById(R.id.top_icon);
		iv.setImageDrawable(getTopImage());

		realTitleView.findViewById(R.id.home_top_right).setOnClickListener(this);

		// search
		TextView searchView = (TextView) realTitleView
				.findViewById(R.id.home_top_center);
		searchView.setText(R.string.search_hint);
		searchView.setOnClickListener(this);
		return realTitleView;
	}

	@Override
	protected BDVipUrlUtil.UrlType getUrlType() {
		return BDVipUrlUtil.UrlType.home;
	}

	/**
	 * Shared by all instances. It is set from outside through setCacheHomePanel, used by the first
	 * initial load, then cleared in initMainSuccess.
	 */
	private static HomePanel sHomePanel;

	@Override
	protected Map<String, String> createMainContentParams(boolean isInit) {
		Map<String, String> params = null;

		if (!isInit && panel != null) {
			FineCategory fineCategory = panel.fineCategory;

			if (fineCategory != null) {
				String selectedId = fineCategory.getSelectedCategoryId();
				if (!StringUtil.isEmpty(selectedId)) {
					params = new HashMap<String, String>(1);
					params.put("tabid", selectedId);
				}
			}
		}
		return params;
	}

	private void checkAdsModel(MainPopAdsModel popAdsModel) {
		if (popAdsModel == null) {
			return;
		}
		AdsPopDialogFragment adsFragment = AdsPopDialogFragment.newInstance(
				popAdsModel.img, popAdsModel.url);
		adsFragment.show(getFragmentManager(), adsFragment.getCustomTag());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startNotUiThread();
	}

	@Override
	public void onDestroy() {
		exitNotUiThread();
		super.onDestroy();
	}

	@Override
	protected void initMainUi(boolean isInit) {

		// Non-initial loads bypass both caches and always go to the base class request.
		if (!isInit) {
			super.initMainUi(isInit);
			return;
		}

		if (sHomePanel != null) {
			initMainSuccess(getActivity(), true, sHomePanel);
			return;
		}
		Activity activity = getActivity();

		if (activity != null) {
			File headerFile = new File(activity.getFilesDir(),
					"index_header_cache");

			if (headerFile.exists()) {
				String cacheData;
				try {
					cacheData = FileUtil.readTextFile(headerFile);
					HomePanel panel = HomePanel
							.parseHomePanel(new JSONObject(cacheData));
					if (panel != null) {
						// The panel is stamped with the file's last-modified time before it is
						// shown.
						panel.setCacheDownloadFlag(headerFile.lastModified());
						initMainSuccess(getActivity(), true, panel);
						return;
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}

		super.initMainUi(true);

	}

	@Override
	protected void onErrorWhenInitMainUi() {
		ViewGroup rootView = (ViewGroup) getView();

		if (rootView != null) {
			// When a cached panel is on screen, a network error only shows a toast, so the cached
			// content stays visible instead of the base error UI.
			if (panel != null && panel.isCacheData()) {
				Activity activity = getActivity();
				ToastMaster.showText(activity,
						activity.getString(R.string.error_network),
						Toast.LENGTH_SHORT);
			} else {
				super.onErrorWhenInitMainUi();
			}
		}
	}

	@Override
	protected void initMainSuccess(Context context, boolean isInit,
			HomePanel homePanel) {
		super.initMainSuccess(context, isInit, homePanel);
		
		// Dropping the static panel after an initial success means it feeds at most one initial
		// load; later loads use the file or the network.
		if (isInit) {
			if (sHomePanel != null) {
				clearCacheHomePanel();
			}
		}
	}

	private void saveCacheIndex(JSONObject jsonResult) {
		File headerFile = new File(getActivity().getFilesDir(),
				"index_header_cache");

		// The false flag means the file is overwritten, not appended to. This runs on the
		// background thread, not the UI thread.
		FileUtil.writeStringToFile(jsonResult.toString(), headerFile, false);
	}

	@Override
	protected void readySaveCache(JSONObject rootJson) {
		if (rootJson != null) {
			// Removing any pending save first means only the newest JSON is written when several
			// arrive before the thread catches up.
			mNotUiHandler.removeMessages(200);
			Message msg = mNotUiHandler.obtainMessage(200, rootJson);
			mNotUiHandler.sendMessage(msg);
		}
	}

	class NotUiHandler extends Handler {
		public NotUiHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				saveCacheIndex((JSONObject) msg.obj);
				break;
			default:
				break;
			}
		}
	}

	private void exitNotUiThread() {
		mNotUiHandler.removeCallbacks(null);
		// quit() discards messages not yet handled, so a pending cache write is lost.
		mNotUiThread.quit();
	}

	private void startNotUiThread() {
		mNotUiThread.start();
		// getLooper() waits for the started thread's looper, so the handler must be created after
		// start().
		mNotUiHandler = new NotUiHandler(mNotUiThread.getLooper());
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own clicks first; the ids below are only those of this title
		// bar.
		super.onClick(v);
		int id = v.getId();
		Activity activity = getActivity();

		if (R.id.home_top_right == id && activity != null) {
			BDVipListActivity.startAction(activity, "http://vip.example/android/help");
		} else if (R.id.home_top_center == id && activity != null) {
			if (panel != null && panel.searchUrl != null) {
				// Each argument is a "name:" prefix followed by the URL-encoded value of the
				// matching searchUrl field.
				BDVipSearchActivity.startActionWithArgs(activity,
						BDVipSearchActivity.class,
						"text:" + URLEncoder.encode(panel.searchUrl.getText()),
						"searchBox:"
								+ URLEncoder.encode(panel.searchUrl
										.getSearchBox()),
						"searchHot:"
								+ URLEncoder.encode(panel.searchUrl
										.getSearchHot()),
						"searchHis:"
								+ URLEncoder.encode(panel.searchUrl
										.getSearchHis()),
						"searchSug:"
								+ URLEncoder.encode(panel.searchUrl
										.getSearchSug()));
			}
		}
	}

	public static void setCacheHomePanel(HomePanel homePanel) {
		sHomePanel = homePanel;
	}

	public static void clearCacheHomePanel() {
		sHomePanel = null;
	}

}
