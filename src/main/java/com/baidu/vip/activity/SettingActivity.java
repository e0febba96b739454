/*
 * Runs the settings screen. onCreate binds each row to a click listener built with this activity,
 * shows the version label, builds the clear-cache confirmation popup and fills in the current
 * cache size. Tapping the cache size text shows that popup at the bottom of the screen; its
 * confirm button goes to cacheClearListener and its cancel button to cancelListener.
 * refreshCacheSize adds two cache amounts from CacheUtil and shows the total as a formatted size.
 */
package com.baidu.vip.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.vip.R;
import com.baidu.vip.base.BaseActivity;
import com.baidu.vip.setting.cache.CacheUtil;
import com.baidu.vip.util.BDVipAPPInfo;
import com.baidu.vip.view.PopupConfirmListener;

public class SettingActivity extends BaseActivity {

    ImageView backIcon;
    private ImageView logoView;
    private TextView feedbackView;
    private TextView aboutView;
    private TextView shareView;
    private TextView logoutView;
    private TextView versionView;
    TextView cacheSizeView;

    /**
     * Created during construction, so it posts to the main thread's looper.
     */
    Handler handler = new Handler();

    private View.OnClickListener cacheClearListener = new SettingCacheClearClickListener(this);


    private View.OnClickListener cancelListener = new SettingCancelClickListener(this);
    private View.OnClickListener feedbackListener = new SettingFeedbackClickListener(this);

    private View.OnClickListener aboutListener = new SettingAboutClickListener(this);

    private View.OnClickListener shareListener = new SettingShareClickListener(this);

    private View.OnClickListener logoutListener = new SettingLogoutClickListener(this);

    private View.OnClickListener versionListener = new SettingVersionClickListener(this);

    Runnable dismissRunnable = new SettingDismissRunnable(this);

    /**
     * CLEAR_TOP with SINGLE_TOP removes the activities above an existing MainActivity and hands it
     * this intent with the "setTab" tab, instead of stacking a new one. This screen then finishes.
     */
    private void openMainTab(int tabSelected) {
        Intent mainIntent = new Intent();
        mainIntent.setClass(this, MainActivity.class);
        mainIntent.putExtra("setTab", tabSelected);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(mainIntent);
        finish();
    }

    void refreshCacheSize() {
        // The two byte counts are summed before formatting, so the label shows one combined size
        // in units suited to the locale.
        String size = Formatter.formatFileSize(this, CacheUtil.getWebCacheAmount(this) + CacheUtil.getVolleyCache(this));
        cacheSizeView.setText(size);
    }

    @Override
    protected boolean usesCustomTitle() {
        return true;
    }

    PopupWindow menuPopup;

    PopupWindow.OnDismissListener dismissListener = new SettingPopupDismissListener(this);

    PopupConfirmListener loadingListener = new SettingLoadingListener(this);

    private void initPopupMenu() {
        // The view is inflated with no parent, so it gets explicit wrap-content params. measure(0,
        // 0) measures it unconstrained, and that natural size becomes the popup's width and
        // height.
        View popContent = LayoutInflater.from(this).inflate(R.layout.main_action_menu, null);
        popContent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        popContent.measure(0, 0);

        menuPopup = new PopupWindow(popContent,
                popContent.getMeasuredWidth(), popContent.getMeasuredHeight());
        // A popup closes on outside touches only with a background drawable set; the null bitmap
        // keeps that background invisible.
        menuPopup.setOutsideTouchable(true);
        menuPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // The confirm button clears the cache and the cancel button closes the menu.
        View confirmButton = popContent.findViewById(R.id.setting_menu_confirm);
        View cancelButton = popContent.findViewById(R.id.setting_menu_cancel);

        confirmButton.setOnClickListener(cacheClearListener);
        cancelButton.setOnClickListener(cancelListener);
        menuPopup.setOnDismissListener(dismissListener);
    }

    /**
     * The cache row asks first: the clear-cache popup.
     */
    private View.OnClickListener cacheListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Anchored at the bottom of the tapped view's window. It relies on initPopupMenu
            // having set menuPopup, which onCreate does before any click can arrive.
            menuPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
    };

    private View.OnClickListener titleListener = new SettingTitleClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        backIcon = (ImageView) findViewById(R.id.setting_back);
        logoView = (ImageView) findViewById(R.id.settings_logo);
        feedbackView = (TextView) findViewById(R.id.setting_feedback);
        aboutView = (TextView) findViewById(R.id.setting_about);
        shareView = (TextView) findViewById(R.id.setting_share);
        logoutView = (TextView) findViewById(R.id.setting_logout);
        versionView = (TextView) findViewById(R.id.setting_version);
        cacheSizeView = (TextView) findViewById(R.id.setting_cache_text);
        // The label is the resource text followed directly by the package version name.
        versionView.setText(getResources().getString(R.string.setting_version_text) + BDVipAPPInfo.getPackageVersionName(this));

        backIcon.setOnClickListener(titleListener);
        feedbackView.setOnClickListener(feedbackListener);
        aboutView.setOnClickListener(aboutListener);
        shareView.setOnClickListener(shareListener);
        logoutView.setOnClickListener(logoutListener);
        versionView.setOnClickListener(versionListener);
        cacheSizeView.setOnClickListener(cacheListener);
        // The popup is built after the view lookups. The size is filled last, once cacheSizeView
        // is bound.
        initPopupMenu();
        refreshCacheSize();
    }
}
