/*
 * Base FragmentActivity that reports resume and pause to StatService, forwards web protocol
 * messages to BDVipWebMsgHelper and keeps at most one loading dialog. It also starts activities
 * from "key:value" strings and routes one permission result back to the fragment that asked for
 * it.
 */
package com.baidu.vip.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.baidu.mobstat.StatService;
import com.baidu.vip.BDVipAppHelper;
import com.baidu.vip.util.BDVipWebMsgHelper;
import com.baidu.vip.view.LoadingDialog;

import java.net.URLDecoder;

public class BDVipBaseActivity extends FragmentActivity implements View.OnClickListener {

    private LoadingDialog loadingDlg;

    private boolean isLoading = false;

    private boolean canLoadingDialog = true;

    public enum BDVipProtocolHost {
        FormPage, ListPage, DetailPage, MallPage, FeedBack, SyncInfo, TabBar, Browser, GotoPage,
        Share, Setting
    }

    public String currentPage;

    @Override
    public void onClick(View view) {

    }

    /**
     * Each arg must contain a colon: the part before it is the extra key and the URL-decoded part
     * after it the value, so "title:a%20b" puts extra title = "a b". Text after a second colon is
     * dropped, and an arg with no colon throws.
     */
    public static void startActionWithArgs(Context context, Class clz, String... args) {
        Intent act = new Intent();
        String[] temp;
        String equalString;
        for (String arg : args) {
            temp = arg.split(":");
            equalString = temp[1];
            equalString = URLDecoder.decode(equalString);
            act.putExtra(temp[0], equalString);
        }
        act.setClass(context, clz);
        context.startActivity(act);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    public void receiveWebMessage(BDVipProtocolHost type, WebView view, String url) {
        BDVipWebMsgHelper.getInstance().processMessage(this, type, view, url);
    }

    public void showLoadingDialog() {
        // isDestroyed exists only from API 17, hence the version check; a dialog on a dying
        // activity is not attempted.
        if (isFinishing() ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
            return;
        }
        // The previous dialog is dismissed so only the newest one stays attached.
        if (loadingDlg != null) {
            loadingDlg.dismiss();
        }
        loadingDlg = new LoadingDialog(this);
        // The dialog is always created but shown only while canLoadingDialog is true; show
        // failures are printed, not thrown.
        if (canLoadingDialog) {
            try {
                loadingDlg.show();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    public void hideLoadingDialog() {
        if (loadingDlg != null) {
            // hide leaves the dialog attached; onDestroy dismisses it.
            loadingDlg.hide();
        }
    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        // App setup runs first, and the no-title feature is requested before any content is added,
        // as the window requires.
        BDVipAppHelper.getInstance().initInActivity(this);
        getWindow().setBackgroundDrawable(null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (loadingDlg != null) {
            loadingDlg.dismiss();
        }
        super.onDestroy();
    }

    public void setCanLoadingDialog(boolean value) {
        canLoadingDialog = value;
    }

    public void setTitle(String title) {

    }

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    private Fragment mPermissionFragment = null;

    public void requestPermission(Fragment fragment, String[] permissions, int requestCode) {
        // The fragment is held until the result arrives; a second request before then replaces it.
        mPermissionFragment = fragment;
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mPermissionFragment != null) {
            mPermissionFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Cleared after one delivery so later results skip this fragment; the activity's own
            // handling still runs.
            mPermissionFragment = null;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
