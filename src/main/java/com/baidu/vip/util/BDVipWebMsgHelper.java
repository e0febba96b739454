/*
 * Turns URLs caught from an in-app WebView, already sorted into a BDVipProtocolHost, into native
 * actions. Depending on the host, it opens list, detail, mall, form, tab, browser, settings or
 * feedback screens, or stores data sent from the page. For most hosts the target is the decoded
 * "url" query parameter; the mall and share hosts pass on the whole message URL instead. The
 * single shared instance keeps share data from SyncInfo messages: shareInfoMap, keyed by the
 * sender's current page URL, and shareList. lastUrl is static, so every caller sees the same
 * value.
 */
package com.baidu.vip.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.Web2NativeLoginCallback;
import com.baidu.sapi2.result.Web2NativeLoginResult;
import com.baidu.ufosdk.UfoSDK;
import com.baidu.vip.BDVipMainActivity;
import com.baidu.vip.activity.BDVipDetailActivity;
import com.baidu.vip.activity.BDVipFormPageActivity;
import com.baidu.vip.activity.BDVipListActivity;
import com.baidu.vip.activity.DetailActivity;
import com.baidu.vip.activity.ListActivity;
import com.baidu.vip.activity.MallInfoActivity;
import com.baidu.vip.activity.WebActivity;
import com.baidu.vip.base.BDVipBaseActivity;
import com.baidu.vip.base.VipBaseFragmentActivity;
import com.baidu.vip.mall.BDVipMallActivity;
import com.baidu.vip.mall.BDVipMallInfo;
import com.baidu.vip.model.BDVipShareInfo;
import com.baidu.vip.model.BDVipShareList;
import com.baidu.vip.setting.SettingFragment;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class BDVipWebMsgHelper {

    public static final String TAG = BDVipWebMsgHelper.class.getSimpleName();
    /**
     * Raw map from a page URL, taken as lastUrl when a share sync arrived, to the BDVipShareInfo
     * under that page's "share" key. A later sync for the same URL replaces the entry.
     */
    public Map shareInfoMap = new HashMap();
    /**
     * URL of the web view of the activity that sent the latest share sync. It keeps its previous
     * value when the sender is none of the recognised activity types.
     */
    public static String lastUrl = null;
    /**
     * Share list from the latest shareList sync; it is also handed to a mall activity when that
     * activity sent the message.
     */
    public BDVipShareList shareList = null;

    private BDVipWebMsgHelper(){}

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and every caller gets
     * the same object.
     */
    private static BDVipWebMsgHelper instance = new BDVipWebMsgHelper();
    public static BDVipWebMsgHelper getInstance(){
        return instance;
    }

    /**
     * Acts on one message URL for the given host; view is not read here. For a message whose url
     * parameter is X, the list branch starts BDVipListActivity with extra "url" = X, decoded by
     * Uri. FormPage needs a msg parameter and SyncInfo a method parameter, because both are
     * compared without a null check. TabBar needs a numeric item.
     */
    public void processMessage(final BDVipBaseActivity activity, final BDVipBaseActivity.BDVipProtocolHost host, WebView view, String url){

        final Uri uri = Uri.parse(url);
        // Null when the message has no url parameter.
        final String actualurl = uri.getQueryParameter("url");

        switch (host) {
            case ListPage://列表页
                Intent listIntent = new Intent(activity, BDVipListActivity.class);
                listIntent.putExtra("url", actualurl);
                activity.startActivity(listIntent);
                break;
            case DetailPage://详情页
                Intent detailIntent = new Intent(activity, BDVipDetailActivity.class);
                detailIntent.putExtra("url", actualurl);
                activity.startActivity(detailIntent);
                break;
            case MallPage://商城页
                Intent mallIntent = new Intent(activity, BDVipMallActivity.class);
                // The mall page gets the full message URL with all its parameters, not just the
                // url parameter.
                mallIntent.putExtra("url", uri.toString());
                // With CLEAR_TOP plus SINGLE_TOP, if a mall activity is already in the task, the
                // activities above it are closed and the existing one receives this intent instead
                // of being recreated.
                mallIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mallIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(mallIntent);
                break;
            case FormPage: //登录注册页
                String msg = uri.getQueryParameter("msg");
                String backmethod = uri.getQueryParameter("back");
                // "open" starts the form page and "success" reports a finished web login, both
                // compared case-insensitively; any other msg does nothing.
                if(msg.equalsIgnoreCase("open")){
                    Intent webIntent = new Intent(activity, BDVipFormPageActivity.class);
                    webIntent.putExtra("jumpUrl", actualurl);
                    webIntent.putExtra("backMethod", backmethod);
                    // The native account session is logged out before the form page opens.
                    SapiAccountManager.getInstance().logout();
                    // The selectedTab extra of -1 is only added when the main activity opens the
                    // form.
                    if(activity instanceof BDVipMainActivity){
                        webIntent.putExtra("selectedTab", -1);
                    }
                    // The form's result returns to this activity under FORMPAGE_REQUEST_CODE; the
                    // "success" branch below is what sets that result.
                    activity.startActivityForResult(webIntent, BDVipConstants.FORMPAGE_REQUEST_CODE);
                } else if(msg.equalsIgnoreCase("success")) {
                    //web登录成功后调用一下本地登录功能
                    SapiAccountManager.getInstance().getAccountService().web2NativeLogin(new Web2NativeLoginCallback() {
                        @Override
                        public void onBdussEmpty(Web2NativeLoginResult web2NativeLoginResult) {

                        }

                        @Override
                        public void onBdussExpired(Web2NativeLoginResult web2NativeLoginResult) {

                        }

                        @Override
                        public void onSuccess(Web2NativeLoginResult web2NativeLoginResult) {

                        }

                        @Override
                        public void onFailure(Web2NativeLoginResult web2NativeLoginResult) {

                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFinish() {

                        }
                    });
                    // Hands the url parameter back as "jumpUrl" to whichever activity started this
                    // one for a result.
                    Intent intent = new Intent();
                    intent.putExtra("jumpUrl", actualurl);
                    activity.setResult(Activity.RESULT_OK, intent);
                    // The result is set on any sender, but only a form page activity is told of
                    // the success directly.
                    if ( activity instanceof BDVipFormPageActivity) {
                        ((BDVipFormPageActivity) activity).onSuccess();
                    }
                }
                break;
            case TabBar://TAB栏操作
                // item is 1-based in the message and setTab is 0-based, so item=1 selects tab 0. A
                // missing or non-numeric item throws NumberFormatException.
                int itemID = Integer.parseInt(uri.getQueryParameter("item"));
                Intent tabIntent = new Intent(activity, BDVipMainActivity.class);
                tabIntent.putExtra("intent_operation", BDVipMainActivity.IntentOper.ListPageActivity);
                tabIntent.putExtra("setTab",itemID-1);
                tabIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                tabIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(tabIntent);
                // The main activity is reused through the flags above, so only a different sender
                // finishes itself.
                if (!(activity instanceof BDVipMainActivity)) {
                    activity.finish();
                }
                break;
            case Browser: //浏览器打开
                Uri httpuri = Uri.parse(actualurl);
                String browserScheme = httpuri.getScheme();
                // Only http and https targets are passed to ACTION_VIEW; any other scheme is
                // ignored.
                if ("http".equalsIgnoreCase(browserScheme) || "https".equalsIgnoreCase(browserScheme)) {
                    Intent browserintent = new Intent(Intent.ACTION_VIEW, httpuri);
                    // CATEGORY_BROWSABLE limits the match to activities that may be opened from a
                    // browser link.
                    browserintent.addCategory(Intent.CATEGORY_BROWSABLE);
                    activity.startActivity(browserintent);
                }
                break;
            case Setting: //设置页
                VipBaseFragmentActivity.startAction(activity, SettingFragment.class);
                break;
            case SyncInfo: //数据同步
                String method = uri.getQueryParameter("method");
                String data = uri.getQueryParameter("data");
                // data holds JSON whose shape depends on method: "mallinfo", "share" or
                // "shareList". Other methods are ignored.
                if( method.equals("mallinfo")){
                    try {
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        // The registered adapter handles BDVipHackMallType values; without it Gson
                        // would use its default enum mapping.
                        gsonBuilder.registerTypeAdapter(BDVipMallInfo.BDVipHackMallType.class, new BDVipMallInfo.BDVipHackMallTypeEnumSerializer());
                        Gson gson = gsonBuilder.create();
                        Type listType = new TypeToken<BDVipMallInfo>(){}.getType();
                        // Replaces the static current mall info; then a mall activity sender runs
                        // initGoto. If parsing throws, the error is printed and the previous mall
                        // info stays.
                        BDVipMallInfo.curMallInfo =  gson.fromJson(data, listType);
                        if ( activity instanceof BDVipMallActivity) {
                            ((BDVipMallActivity) activity).initGoto();
                        }
                    }catch (Throwable throwable){
                        throwable.printStackTrace();
                    }
                } else if (method.equals("share")){
                    try {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<Map<String, BDVipShareInfo>>(){}.getType();
                        // Expects an object such as {"share":{...}}; without a "share" key, null
                        // is stored for the URL.
                        Map<String, BDVipShareInfo> parsedMap = gson.fromJson(data, listType);
                        BDVipShareInfo shareContent = parsedMap.get("share");
                        // These four checks compare exact class names, so subclasses do not match,
                        // unlike the instanceof checks for WebActivity and MallInfoActivity below.
                        if(activity != null && activity.getClass().getName().equalsIgnoreCase(BDVipDetailActivity.class.getName())){
                            lastUrl = ((BDVipDetailActivity)activity).mwebView.getUrl();
                        } else if(activity != null && activity.getClass().getName().equalsIgnoreCase(BDVipListActivity.class.getName())){
                            lastUrl = ((BDVipListActivity)activity).mwebView.getUrl();
                        } else if(activity != null && activity.getClass().getName().equalsIgnoreCase(DetailActivity.class.getName())){
                            lastUrl = ((DetailActivity)activity).mwebView.getUrl();
                        } else if(activity != null && activity.getClass().getName().equalsIgnoreCase(ListActivity.class.getName())){
                            lastUrl = ((ListActivity)activity).mwebView.getUrl();
                        } else if(activity instanceof WebActivity){
                            lastUrl = ((WebActivity)activity).webView.getUrl();
                        } else if(activity instanceof MallInfoActivity){
                            lastUrl = ((MallInfoActivity)activity).webView.getUrl();
                        }
                        // Stores the share info under the sender's current web view URL, so it can
                        // later be looked up by page. When no URL is known, nothing is stored.
                        if(lastUrl != null) shareInfoMap.put(lastUrl, shareContent);
                    }catch (Throwable throwable){
                        throwable.printStackTrace();
                    }

                } else if (method.equals("shareList")){
                    // Unlike the other two sync methods, this parse has no try block, so malformed
                    // JSON throws out to the caller.
                    Gson gson = new Gson();
                    shareList = gson.fromJson(data, BDVipShareList.class);
                    if ( activity instanceof BDVipMallActivity) {
                        ((BDVipMallActivity) activity).setShareList(shareList);
                    }
                }
                break;
            case Share:
                // Share messages are passed whole to BDVipUrlUtil.
                BDVipUrlUtil.dealUrl(activity, uri.toString());

                break;

            case FeedBack:
                // The feedback SDK is initialised on every request; if no account is logged in,
                // nothing else happens.
                UfoSDK.init(activity);
                final SapiAccountManager sapiAccountManager = SapiAccountManager.getInstance();
                if (!sapiAccountManager.isLogin()) {
                    break;
                }
                // The display name and uid come from the logged-in session and are given to the
                // SDK before its FAQ screen starts.
                UfoSDK.setCurrentUserName(sapiAccountManager.getSession("displayname"));
                UfoSDK.setBaiduCuid(sapiAccountManager.getSession("uid"));
                Intent intent = UfoSDK.getStartFaqIntent(activity);
                activity.startActivity(intent);
                break;
            default:
                break;

        }
    }




}
