/*
 * Shows one web page inside a pull-to-refresh frame under a title bar. Callers set title and myUrl
 * before the view is created, because onCreateView reads them once to build the header and load
 * the page. Pulling down past the threshold reloads the page, and onPageFinished closes the
 * refresh header; a pull is allowed only while the page is at its top and the inherited canStretch
 * is true. Back presses step through the web view's history before the host handles them, and
 * resume and pause are reported to StatService.
 */
package com.baidu.vip.base.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.baidu.vip.R;
import com.baidu.vip.base.BaseFragment;
import com.baidu.vip.util.BDVipUtil;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class WebViewFragment extends BaseFragment {
	/**
	 * Null hides the title text and leaves the home button visible; any other value shows the
	 * title and hides the home button.
	 */
	public String title;
	/**
	 * Read only when the view is created, so changing it later has no effect; later loads go
	 * through loadUrlRequest.
	 */
	public String myUrl;
	public BDVipWebView mWebView;
	public PtrClassicFrameLayout ptrFrame;
	public PtrClassicDefaultHeader ptrHeader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.activity_main_header, container, false);
		initWebView(layout, myUrl);
		return layout;
	}

	public void initWebView(ViewGroup layout, String url) {
		TextView mainTitleView = (TextView) layout.findViewById(R.id.mainTitleView);
		if (title == null) {
			mainTitleView.setVisibility(View.INVISIBLE);
		} else {
			mainTitleView.setText(title);
			ImageButton homeButton = (ImageButton) layout.findViewById(R.id.homeIcon);
			homeButton.setVisibility(View.INVISIBLE);
		}
		mWebView = (BDVipWebView) layout.findViewById(R.id.pull_refresh_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.setWebViewClient(new BDVipWebViewClient(callback, this));
		// Returning true consumes long presses, so the web view shows no default long-press action
		// such as text selection.
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		mWebView.loadUrl(url);
		ptrFrame = (PtrClassicFrameLayout) layout.findViewById(R.id.pull_refresh_layout);
		ptrFrame.setLastUpdateTimeRelateObject(this);
		ptrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Refresh starts only if the web view is scrolled to the top and canStretch allows
				// it.
				if (PtrDefaultHandler.checkContentCanBePulledDown(frame, mWebView, header) && canStretch) {
					return true;
				}
				return false;
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				mWebView.reload();
			}
		});
		// The frame moves about 1/1.7 of the finger travel, and a refresh starts only when
		// released beyond 1.2 times the header height. With pullToRefresh false it fires on
		// release rather than mid-pull, and the header stays visible until refreshComplete, then
		// closes over 1000 ms.
		ptrFrame.setResistance(1.7f);
		ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		ptrFrame.setDurationToClose(200);
		ptrFrame.setDurationToCloseHeader(1000);
		ptrFrame.setPullToRefresh(false);
		ptrFrame.setKeepHeaderWhenRefresh(true);

		ptrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
			}
		}, 100);

		ptrHeader = ptrFrame.getHeader();

	}

	public PtrFrameLayout getPtrFrame() {
		return this.ptrFrame;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/**
	 * Needs onCreateView to have run, because mWebView is set there; the URL is rewritten by
	 * getNewUrl before loading.
	 */
	public void loadUrlRequest(String url) {
		String newUrl = BDVipUtil.getNewUrl(url);
		mWebView.loadUrl(newUrl);
	}

	/**
	 * Ends the refresh animation; ptrFrame is set only in initWebView, so this must not run before
	 * the view exists.
	 */
	public void onPageFinished(WebView view, String url) {
		ptrFrame.refreshComplete();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public boolean onBackPressed() {
		// Returns true when the back press went to web history; false tells the caller to handle
		// it, which is also the result before the view exists.
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		} else {
			return false;
		}

	}
}
