/*
 * Shows a single web page under a title bar with back and menu buttons, opened through startAction
 * with the URL to load. onCreate inflates the layout and wires the buttons. It then takes the web
 * view from the stretchable fragment and loads the intent's url, and the page client ends the
 * pull-to-refresh animation whenever a page finishes. The menu button builds a fresh popup on each
 * tap, offers share only when share info is stored for the current page URL, and stays disabled
 * until shortly after the popup closes. Touch dispatch decides for each drag whether the fragment
 * may pull to refresh.
 */
package com.baidu.vip.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.cloudsdk.social.core.util.LayoutUtils;
import com.baidu.cloudsdk.social.share.ShareContent;
import com.baidu.cloudsdk.social.share.SocialShare;
import com.baidu.vip.MainActivity;
import com.baidu.vip.R;
import com.baidu.vip.base.BDVipBaseActivity;
import com.baidu.vip.base.web.BDVipStretchableWebView;
import com.baidu.vip.base.web.BDVipWebView;
import com.baidu.vip.base.web.BDVipWebViewClient;
import com.baidu.vip.model.BDVipShareInfo;
import com.baidu.vip.notice.BDShareListener;
import com.baidu.vip.util.BDVipUtil;
import com.baidu.vip.util.BDVipWebMsgHelper;
import com.baidu.vip.util.StringUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.net.URLDecoder;

public class ListActivity extends BDVipBaseActivity implements BDVipWebView.BDVipWebViewScrollListener {
	public BDVipWebView mwebView;

	BDVipStretchableWebView stretchableContent;

	ImageView menuMore;
	TextView titleView;
	PopupWindow popupMenu;
	ImageView imageBack;

	/**
	 * The URL this activity was started with; navigation inside the web view later does not update
	 * it.
	 */
	String currentUrl;
	BDVipStretchableWebViewClient mwebViewClient;

	/**
	 * Puts the target under the extra key url, which initWebView reads back, so both sides must
	 * use the same key.
	 */
	public static void startAction(Activity activity, String jumpUrl) {
		Intent openListPageIntent = new Intent(activity, ListActivity.class);
		openListPageIntent.putExtra("url",
				jumpUrl);
		activity.startActivity(openListPageIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentPage = "baiduvip://listpage?";
		// setContentView has to come first, because initView and initWebView look up the buttons
		// and the web view fragment in this layout.
		setContentView(R.layout.activity_bdvip_list);
		initView();
		initWebView();
	}

	private void initView() {
		menuMore = (ImageView) findViewById(R.id.list_more_button);
		menuMore.setOnClickListener(onMenuImageClickListener);

		imageBack = (ImageView) findViewById(R.id.list_back_button);
		imageBack.setOnClickListener(onBackImageClickListener);
		titleView = (TextView) findViewById(R.id.list_title);
	}

	/**
	 * A new popup is built on every menu tap rather than reused, so the share button matches the
	 * page shown at that moment; the home and user buttons are always wired.
	 */
	private void initPopView(boolean withShare) {
		String shareUrl = mwebView.getUrl();
		View popView = getLayoutInflater().inflate(R.layout.popup_menu_share, null);
		// measure(0, 0) uses unspecified specs, so the measured size is the content's natural
		// size, and that becomes the popup's fixed size.
		popView.measure(0, 0);
		popupMenu = new PopupWindow(popView, popView.getMeasuredWidth(),
				popView.getMeasuredHeight());
		popupMenu.setTouchable(true);
		popupMenu.setOutsideTouchable(true);
		// A non-null background drawable is what lets the platform dismiss the popup on outside
		// touches, even though it draws nothing.
		popupMenu.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));

		popView.findViewById(R.id.popupmenu_homebutton).setOnClickListener(
				onPopHomeClickListener);

		popView.findViewById(R.id.popupmenu_userbutton).setOnClickListener(
				onPopUserViewClickListener);

		popupMenu.setOnDismissListener(onDismissListener);
		View viewShare = popView.findViewById(R.id.popupmenu_sharebutton);

		View viewShareDivider = popView.findViewById(R.id.popmenu_share_divider);
		// When withShare is true the map entry for this URL must exist, or reading shareInfo throws.
		if (withShare) {
			viewShare.setOnClickListener(onPopShareViewClickListener);
			BDVipShareInfo shareInfo = (BDVipShareInfo) BDVipWebMsgHelper.getInstance().shareInfoMap
					.get(shareUrl);
			mShareImageContent.setTitle(shareInfo.getTitle());
			mShareImageContent.setContent(shareInfo.getDesc());
			mShareImageContent.setLinkUrl(shareInfo.getUrl());
			String img = shareInfo.getImg();
			// An empty img leaves the image URI the content already holds, either the default one
			// or one from an earlier page.
			if (!StringUtil.isEmpty(img)) {
				mShareImageContent.setImageUri(Uri.parse(img));
			}
			viewShareDivider.setVisibility(View.VISIBLE);
			viewShare.setVisibility(View.VISIBLE);
		} else {
			viewShareDivider.setVisibility(View.GONE);
			viewShare.setVisibility(View.GONE);
		}
	}

	/**
	 * Requires setContentView to have run; if the fragment is not in the layout,
	 * stretchableContent is null and getWebView throws.
	 */
	public void initWebView() {
		stretchableContent = (BDVipStretchableWebView) getFragmentManager()
				.findFragmentById(R.id.list_webview_fregment);
		shareListener = new BDShareListener();
		stretchableContent.setCanStretch(true);
		mwebView = stretchableContent.getWebView();
		mwebView.getSettings().setJavaScriptEnabled(true);
		mwebViewClient = new BDVipStretchableWebViewClient(this);
		mwebView.setWebViewClient(mwebViewClient);
		// A missing extra gives null here, and that null goes straight to loadUrl.
		currentUrl = getIntent().getStringExtra(
				"url");
		mwebView.loadUrl(currentUrl);
		mwebView.setVerticalScrollBarEnabled(false);
		mwebView.setHorizontalScrollBarEnabled(false);

		mwebView.setScrollListener(new BDVipWebView.BDVipWebViewScrollListener() {
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {

			}
		});
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
	}

	/**
	 * CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front, removes the
	 * activities above it and hands this intent to that instance instead of creating a new one;
	 * this activity then finishes. position is passed as setTab.
	 */
	private void gotoMainTab(int position) {
		Intent intent = new Intent();
		intent.setClass(ListActivity.this, MainActivity.class);
		intent.putExtra("intent_operation",
				MainActivity.IntentOper.ListPageActivity);
		intent.putExtra("setTab", position);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		ListActivity.this.finish();
	}

	View.OnClickListener onBackImageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	View.OnClickListener onMenuImageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Share is offered when the page shown now has sent its share info.
			String pageUrl = mwebView.getUrl();
			boolean isMatchedUrl = BDVipWebMsgHelper.getInstance().shareInfoMap
					.containsKey(pageUrl);
			initPopView(isMatchedUrl);
			popupMenu.showAsDropDown(v);
			// The button stays disabled while the popup is up, and dismissRunnable re-enables it
			// after the popup closes.
			menuMore.setClickable(false);
		}
	};

	@Override
	public void setTitle(String title) {
		titleView.setText(title);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Refreshes the title from whatever page the web view holds; before the first load
		// finishes, this can be null or empty.
		titleView.setText(mwebView.getTitle());
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (popupMenu != null) {
			// Dismissing here also fires onDismissListener, which schedules re-enabling the menu
			// button.
			popupMenu.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending re-enable so that it does not touch views after destruction.
		handler.removeCallbacks(dismissRunnable);

	}


	/**
	 * Default share content; initPopView overwrites its fields whenever the current page has share
	 * info, and those values stay for later shares.
	 */
	private ShareContent mShareImageContent = new ShareContent("百度VIP", "百度VIP",
			"http://vip.baidu.com",
			Uri.parse("http://d.hiphotos.baidu.com/vip/pic/item/4ec2d5628535e5ddd430dfb370c6a7efce1b62b9.jpg"));
	private BDShareListener shareListener;

	public class BDVipStretchableWebViewClient extends BDVipWebViewClient {

		public BDVipStretchableWebViewClient(BDVipBaseActivity parentActivity) {
			super(parentActivity);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			PtrFrameLayout layout = stretchableContent.getPtrFrame();
			// Ends the pull-to-refresh animation on every finished page, whether or not a pull
			// started the load.
			layout.refreshComplete();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Only request code 101 is handled; results for other codes are ignored.
		case 101:
			if (resultCode == RESULT_OK) {
				try {
					String jumpUrl = data
							.getStringExtra("jumpUrl");
					// The extra arrives URL-encoded. Decoding, rewriting with getNewUrl and
					// loading all sit inside the try, so null data, a missing jumpUrl or a bad
					// escape only prints a stack trace and the page stays as it is.
					String decodeUrl = URLDecoder.decode(jumpUrl, "utf-8");
					String newUrl = BDVipUtil.getNewUrl(decodeUrl);
					mwebView.loadUrl(newUrl);
				} catch (Throwable ex) {
					ex.printStackTrace();
				}
			}
			break;
		}
	}

	/**
	 * Position of the current gesture's ACTION_DOWN and the move offsets from it, all used only by
	 * dispatchTouchEvent.
	 */
	float downX = 0;
	float downY = 0;
	float moveX = 0;
	float moveY = 0;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			moveX = ev.getX() - downX;
			moveY = ev.getY() - downY;
			// mostly horizontal or short vertical drags disable pull-to-refresh
			if (Math.abs(moveX) > Math.abs(moveY) * 2 || Math.abs(moveY) < 30) {
				stretchableContent.canStretch = false;
			} else if (Math.abs(moveY) > Math.abs(moveX) * 2 || Math.abs(moveX) < 30) {
				stretchableContent.canStretch = true;
			}
			break;
		}
		// Touches always continue to normal dispatch; this method only records positions and
		// toggles canStretch.
		return super.dispatchTouchEvent(ev);
	}

	private Handler handler = new Handler();

	private Runnable dismissRunnable = new Runnable() {

		@Override
		public void run() {
			menuMore.setClickable(true);

		}

	};

	PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			// Re-enables the menu button only 100 ms after the popup closes, so a tap that
			// dismisses the popup does not reopen it at once.
			handler.postDelayed(dismissRunnable, 100);
		}
	};

	private View.OnClickListener onPopHomeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Closes the popup before gotoMainTab finishes this activity.
			popupMenu.dismiss();
			gotoMainTab(0);

		}
	};

	private View.OnClickListener onPopUserViewClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			popupMenu.dismiss();
			gotoMainTab(4);
		}
	};
	private View.OnClickListener onPopShareViewClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Shares mShareImageContent as last filled by initPopView, with shareListener as the
			// callback.
			popupMenu.dismiss();
			LayoutUtils.reset();
			SocialShare.getInstance(getApplicationContext()).show(
					getWindow().getDecorView(), mShareImageContent,
					SocialShare.Theme.LIGHT, shareListener);
		}
	};

}
