/*
 * Gives the server addresses the app calls and routes links clicked inside its pages. getHostUrl
 * and getUrl choose between debug and release addresses using BDVipAPPInfo.isDebug(). dealUrl
 * hands custom-scheme links to startBaVipAction. That method may first send the user to log in,
 * then dispatches on the link's path prefix to form, detail, list, mall, feedback, sync, tab,
 * browser or share handling. Other links are parsed as intents and started as browsable, with
 * their component and selector cleared. doShareScheme fetches user info before opening the share
 * panel and falls back to the plain link if that fails.
 */
package com.baidu.vip.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.CookieManager;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.ufosdk.UfoSDK;
import com.baidu.vip.BDVipMainActivity;
import com.baidu.vip.activity.BDVipDetailActivity;
import com.baidu.vip.activity.BDVipFormPageActivity;
import com.baidu.vip.activity.BDVipListActivity;
import com.baidu.vip.base.BDVipBaseActivity;
import com.baidu.vip.mall.BDVipMallActivity;
import com.baidu.vip.mall.BDVipMallInfo;
import com.baidu.vip.util.network.NetWorkUtil;
import com.baidu.vip.util.network.ResponseJsonObjectCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLEncoder;

import org.json.JSONObject;

public class BDVipUrlUtil {
    /**
     * Set by startBaVipAction to the whole cookie string for the site host whenever a link gets
     * past the login check. It is not a single cookie value.
     */
    static String BDUSS;
    public static String logInUrl = "https://vip.baidu.com/androidlogin/sms.html";

    public static String getHostUrl() {
        if (BDVipAPPInfo.isDebug()) {
            return "http://test-server.example:8008/";
        } else {
            return "http://vip.baidu.com";
        }
    }

    /**
     * Every UrlType has a case. A constant added to the enum without a case here makes this return
     * null.
     */
    public static String getUrl(UrlType urlType) {
        String url = null;
        switch (urlType) {
            case NOTICEINFO:
                if (BDVipAPPInfo.isDebug()) {
                    url = "http://test-server.example:8008//android/cashbackinfo";
                } else {
                    url = "http://vip.baidu.com/android/cashbackinfo";
                }

                break;
            case home:
                if (BDVipAPPInfo.isDebug()) {
                    url = "http://test-server.example:8008//android-api/data/index";
                } else {
                    url = "http://vip.baidu.com/android-api/data/index";
                }
                break;
            case cashBack:
                if (BDVipAPPInfo.isDebug()) {
                    url = "http://test-server.example:8008//android/mall";
                } else {
                    url = "http://vip.baidu.com/android/mall";
                }
                break;
            // discountProduct, limitedProduct and homeFineList all map to the same address.
            case discountProduct:
                if (BDVipAPPInfo.isDebug()) {
                    url = "http://test-server.example:8008//android-api/data/homefinelistwithtab";
                } else {
                    url = "http://vip.baidu.com/android-api/data/homefinelistwithtab";
                }
                break;
            case limitedProduct:
                if (BDVipAPPInfo.isDebug()) {
                    url = "http://test-server.example:8008//android-api/data/homefinelistwithtab";
                } else {
                    url = "http://vip.baidu.com/android-api/data/homefinelistwithtab";
                }
                break;
            case userCenter:
                if (BDVipAPPInfo.isDebug()) {
                    url = "http://test-server.example:8008//android/ucenter";
                } else {
                    url = "http://vip.baidu.com/android/ucenter";
                }
                break;
            case update:
                if (BDVipAPPInfo.isDebug()) {
                    url = "http://test-server.example:8008//android-api/data/androidversion";
                } else {
                    url = "http://vip.baidu.com/android-api/data/androidversion";
                }
                break;
            case userInfo:
                if (BDVipAPPInfo.isDebug()) {
                    url = "http://test-server.example:8008//android-api/data/user";
                } else {
                    url = "http://vip.baidu.com/android-api/data/user";
                }
                break;

            case homeFineList:
                if (BDVipAPPInfo.isDebug()) {
                    url = "http://test-server.example:8008//android-api/data/homefinelistwithtab";
                } else {
                    url = "http://vip.baidu.com/android-api/data/homefinelistwithtab";
                }
                break;
            case searchHotWord:
                if (BDVipAPPInfo.isDebug()) {
                    url = "http://test-server.example:8008//android-api/data/hotkey";
                } else {
                    url = "http://vip.baidu.com/android-api/data/hotkey";
                }
                break;
            case searchSugWord:
                if (BDVipAPPInfo.isDebug()) {
                    // The $$$$ marker in the wd parameter is returned as is. Both build types use
                    // the same suggestion address.
                    url = "http://nssug.baidu.com/su?wd=$$$$&prod=vip_mall";
                } else {
                    url = "http://nssug.baidu.com/su?wd=$$$$&prod=vip_mall";
                }
                break;

        }

        return url;
    }

    public static void dealUrl(Context context, String url) {

        if (url.startsWith("baiduvip://")) {
            startBaVipAction(context, url);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                Intent intent = Intent.parseUri(url,
                        Intent.URI_ANDROID_APP_SCHEME);
                startAction(context, intent);
            } catch (Throwable e) {
                if (!url.startsWith("http:")
                        && url.startsWith("intent://")) {
                    try {
                        Intent intent = Intent
                                .parseUri(url, Intent.URI_INTENT_SCHEME);
                        startAction(context, intent);
                    } catch (Throwable e1) {
                    }
                }
            }
        } else {
            if (!url.startsWith("http:")
                    && url.startsWith("intent://")) {
                try {
                    Intent intent = Intent
                            .parseUri(url, Intent.URI_INTENT_SCHEME);
                    startAction(context, intent);
                } catch (Throwable e1) {
                }
            }
        }

    }

    /**
     * Adding BROWSABLE and clearing the component and selector means a parsed link can only reach
     * activities that accept browsable intents. It cannot name a specific component. Errors from
     * startActivity go back to dealUrl's catch.
     */
    private static void startAction(Context context, Intent intent) throws Exception {
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            intent.setSelector(null);
        }
        context.startActivity(intent);
    }

    private static void startBaVipAction(final Context context, final String url) {
        Uri uri = Uri.parse(url);

        // jumpUrl is the url query parameter, null when absent. Most branches below pass it on
        // unchanged.
        final String jumpUrl = uri.getQueryParameter("url");
        CookieManager cookieManager = CookieManager.getInstance();
        if (cookieManager != null) {
            String cc = cookieManager.getCookie("http://vip.baidu.com");
            // When there is no cookie holding BDUSS and the link has needLogin=1, the account is
            // logged out and the login form opens. Its success extra is this whole link, and its
            // cancel extra is the current page. In this case context must be a BDVipBaseActivity.
            if (StringUtil.isEmpty(cc) || !(cc.contains("BDUSS"))) {
                if (uri != null) {
                    String needLogin = uri.getQueryParameter("needLogin");
                    if ("1".equalsIgnoreCase(needLogin)) {
                        Intent intent = new Intent(context, BDVipFormPageActivity.class);
                        SapiAccountManager accountManager = SapiAccountManager.getInstance();
                        accountManager.logout();
                        intent.putExtra("success", uri.toString());
                        intent.putExtra("cancel",
                                ((BDVipBaseActivity) context).getCurrentPage());
                        intent.putExtra("jumpUrl", logInUrl);

                        context.startActivity(intent);
                        return;
                    }
                }
            }
            // Reached when login is not needed or a BDUSS cookie exists.
            BDUSS = cookieManager.getCookie("http://vip.baidu.com");
        }

        // Prefixes are checked in order and the first match wins. A link with no matching prefix
        // does nothing.
        if (url.startsWith("baiduvip://formpage?")) {
            final String formMsg = uri.getQueryParameter("msg");
            final String backMethod = uri.getQueryParameter("back");
            final String otherUrl = uri.getQueryParameter("otherUrl");
            final String currentTag = uri.getQueryParameter("currentTag");
            final String otherTag = uri.getQueryParameter("otherTag");
            // msg=open starts the form activity for a result. msg=success returns jumpUrl to the
            // caller with RESULT_OK and closes this activity. Any other msg does nothing. context
            // must be an Activity.
            if (formMsg.equalsIgnoreCase("open")) {
                Intent intent = new Intent(context,
                        BDVipFormPageActivity.class);
                intent.putExtra("jumpUrl", jumpUrl);
                intent.putExtra("backMethod", backMethod);
                intent.putExtra("otherUrl", otherUrl);
                intent.putExtra("currentTag", currentTag);
                intent.putExtra("otherTag", otherTag);
                intent.putExtra("current", jumpUrl);
                // Only the main activity adds selectedTab -1. Both branches use
                // FORMPAGE_REQUEST_CODE, so results come back the same way.
                if (context instanceof BDVipMainActivity) {
                    intent.putExtra("selectedTab", -1);
                    ((Activity) context).startActivityForResult(intent,
                            BDVipConstants.FORMPAGE_REQUEST_CODE);
                } else {
                    ((Activity) context).startActivityForResult(intent,
                            BDVipConstants.FORMPAGE_REQUEST_CODE);
                }

            } else if (formMsg.equalsIgnoreCase("success")) {
                Intent i = new Intent();
                i.putExtra("jumpUrl",
                        jumpUrl);

                ((Activity) context).setResult(Activity.RESULT_OK, i);
                ((Activity) context).finish();
            }
        } else if (url
                .startsWith("baiduvip://detailpage?")) {
            Intent intent = new Intent(context,
                    BDVipDetailActivity.class);
            intent.putExtra("url", jumpUrl);

            context.startActivity(intent);
        } else if (url.startsWith("baiduvip://listpage?")) {
            Intent intent = new Intent(context,
                    BDVipListActivity.class);
            intent.putExtra("url", jumpUrl);

            context.startActivity(intent);
        } else if (url.startsWith("baiduvip://mallpage?")) {
            Intent intentMall = new Intent(context,
                    BDVipMallActivity.class);
            // The mall page gets the whole link instead of jumpUrl. CLEAR_TOP with SINGLE_TOP
            // reuses a mall activity already on the stack instead of adding a new one.
            intentMall.putExtra("url", uri.toString());

            intentMall.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentMall.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intentMall);
        } else if (url.startsWith("baiduvip://feedback")) {
            Intent intent = UfoSDK.getStartFaqIntent(context);
            context.startActivity(intent);
        } else if (url.startsWith("baiduvip://syncinfo?")) {
            String method = uri.getQueryParameter("method");
            String data = uri.getQueryParameter("data");

            // Only method=mallinfo is handled. Its data JSON replaces the shared
            // BDVipMallInfo.curMallInfo, and if parsing throws, the error is printed and the old
            // value stays.
            if (method.equals("mallinfo")) {
                try {
                    Type type = new TypeToken<BDVipMallInfo>() {
                    }.getType();
                    BDVipMallInfo.curMallInfo = (BDVipMallInfo) JsonUtil.convertStringToObject(data, type);

                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

        } else if (url.startsWith("baiduvip://tabbar?")) {
            // item is one-based in the link, so item=2 becomes setTab 1. A missing or non-numeric
            // item throws NumberFormatException.
            int item = Integer.parseInt(uri.getQueryParameter("item"));
            Intent tabIntent = new Intent(context,
                    BDVipMainActivity.class);
            tabIntent.putExtra("intent_operation",
                    BDVipMainActivity.IntentOper.ListPageActivity);
            tabIntent.putExtra("setTab", item - 1);
            if (uri.getQueryParameter("logparam") != null) {
                tabIntent.putExtra("logparam",
                        uri.getQueryParameter("logparam"));
            }
            tabIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            tabIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(tabIntent);
            // The calling activity is closed unless it is the main activity, which the flags bring
            // back to the front.
            if (!(context instanceof BDVipMainActivity)) {
                ((Activity) context).finish();
            }
        } else if (url.startsWith("baiduvip://browser?")) {
            // The browser link passes jumpUrl to whichever app handles viewing it.
            Uri browserUri = Uri.parse(jumpUrl);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, browserUri);
            context.startActivity(browserIntent);
        } else if (url.startsWith("baiduvip://share?")) {
            doShareScheme(context, url);
        }

    }

    public enum UrlType {
        home, cashBack, discountProduct, limitedProduct, userCenter, update, userInfo, NOTICEINFO, homeFineList, searchHotWord, searchSugWord
    }

    /**
     * Requests user info asynchronously before sharing. On success, if info.portrait is present,
     * its URL-encoded value is appended to the link as a portrait parameter, so BDVipShareUtil
     * adds it as sharer. A missing info or portrait throws, is caught, and falls through to
     * sharing the plain link. onError also shares the plain link.
     */
    private static void doShareScheme(final Context context, final String url) {

        ResponseJsonObjectCallback callback = new ResponseJsonObjectCallback() {
            @Override
            public void onResponseSuccess(JSONObject jsonObject) {
                if (context != null && context instanceof Activity) {
                    Activity activity = (Activity) context;
                    // Both callbacks skip the panel when the activity is finishing. On API 17 and
                    // above they also skip it when the activity is destroyed, since isDestroyed
                    // exists only from that level.
                    if (activity.isFinishing())
                        return;
                    if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed())) {
                        BDVipShareUtil bdVipShareUtil = new BDVipShareUtil();
                        try {
                            String portrait = jsonObject.getJSONObject("info").getString("portrait");
                            if (portrait != null) {
                                String sharerUrl = url + "&portrait=" + URLEncoder.encode(portrait);
                                bdVipShareUtil.setImageContent(sharerUrl);
                                bdVipShareUtil.show(activity);
                                return;
                            }
                        } catch (Throwable e) {

                        }
                        bdVipShareUtil.setImageContent(url);
                        bdVipShareUtil.show(activity);
                    }
                }
            }

            @Override
            public void onError(String errMsg) {

                if (context != null && context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (activity.isFinishing())
                        return;
                    if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed())) {
                        BDVipShareUtil bdVipShareUtil = new BDVipShareUtil();
                        bdVipShareUtil.setImageContent(url);
                        bdVipShareUtil.show(activity);
                    }
                }

            }
        };
        // The link is shared only from inside the callback. If context is not an Activity, nothing
        // is shown.
        NetWorkUtil.requestNetworkJsonObjectAsync(context, BDVipUrlUtil.getUrl(
                BDVipUrlUtil.UrlType.userInfo), null, callback, null, null);
    }

}
