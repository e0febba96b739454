package com.baidu.vip.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.ufosdk.UfoSDK;
import com.baidu.vip.MainActivity;
import com.baidu.vip.activity.BDVipFormPageActivity;
import com.baidu.vip.activity.DetailActivity;
import com.baidu.vip.activity.ListActivity;
import com.baidu.vip.base.BDVipBaseActivity;
import com.baidu.vip.mall.BDVipMallInfo;
import com.baidu.vip.mall.BDVipMallActivity;
import com.baidu.vip.util.network.NetWorkUtil;
import com.baidu.vip.util.network.ResponseJsonObjectCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLEncoder;

import org.json.JSONObject;

public class Router {
    private static String BDUSS;
    /**
     * Login page the form page activity loads through its "jumpUrl" extra, in both login branches
     * below.
     */
    private static String logInUrl = "https://vip.baidu.com/androidlogin/sms.html";

    /**
     * Shorthand that uses MainActivity as the main screen.
     */
    public static void go(Context context, String advUrl, String schemeUrl) {
        go(context, MainActivity.class, advUrl, schemeUrl);
    }

    /**
     * Opens the given main screen with the tapped ad's link and the link the app was started
     * with; each main screen routes them on.
     */
    public static void go(Context context, Class<?> main, String advUrl, String schemeUrl) {
        Intent mainIntent = new Intent(context, main);
        // Extras are put only for non-null links, so the receiving screen sees a missing key
        // rather than a null value.
        if (advUrl != null) {
            mainIntent.putExtra(UrlManager.NEWMAIN_WITHADV, advUrl);
        }
        if (schemeUrl != null) {
            mainIntent.putExtra(UrlManager.NEWMAIN_WITHJUMP, schemeUrl);
        }
        // CLEAR_TOP with SINGLE_TOP: if the main screen is already in the task, the activities
        // above it close and the existing instance gets this intent through onNewIntent instead of
        // being recreated.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(mainIntent);

    }

    public static void go(Context context, String scheme) {
        if (scheme.startsWith("baiduvip://")) {
            startBaVipAction(context, scheme);
        } else if (scheme.startsWith("baidu.vip://login/account")) {
            // sign-in: the login page, whose success hands the screen the page to load
            Intent loginIntent = new Intent(context, BDVipFormPageActivity.class);
            loginIntent.putExtra("jumpUrl", logInUrl);
            ((Activity) context).startActivityForResult(loginIntent, BDVipConstants.FORMPAGE_REQUEST_CODE);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                try {
                    Intent intent = Intent.parseUri(scheme, Intent.URI_ANDROID_APP_SCHEME);
                    startAction(context, intent);
                    return;
                } catch (Throwable e) {

                }
            }
            if (!scheme.startsWith("http:") && scheme.startsWith("intent://")) {
                try {
                    Intent intent = Intent.parseUri(scheme, Intent.URI_INTENT_SCHEME);
                    startAction(context, intent);
                } catch (Throwable e) {

                }
            }
        }
    }

    /**
     * Adds the browsable category and clears component and selector, so the system resolves the
     * intent only by action, data and categories among activities that accept browsable launches,
     * never by a class named inside the link. Throws when nothing matches; both callers catch it.
     */
    private static void startAction(Context context, Intent intent) throws Exception {
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        context.startActivity(intent);
    }

    private static void startBaVipAction(Context context, String scheme) {
        Uri vipUrl = Uri.parse(scheme);
        String jumpUrl = vipUrl.getQueryParameter("url");
        String method = vipUrl.getQueryParameter("method");
        CookieManager  cookieManager = CookieManager.getInstance();
        String vipCookie = cookieManager.getCookie("http://vip.baidu.com");
        // Login is forced only when the vip cookie lacks BDUSS and needLogin is 1 (any case). The
        // account is logged out and the form page gets the whole link as "success", so it can be
        // replayed after sign-in, and the current page as "cancel"; this needs a BDVipBaseActivity
        // context.
        if ((vipCookie == null || !vipCookie.contains("BDUSS"))
                && "1".equalsIgnoreCase(vipUrl.getQueryParameter("needLogin"))) {
            Intent intent = new Intent(context, BDVipFormPageActivity.class);
            SapiAccountManager.getInstance().logout();
            intent.putExtra("success", vipUrl.toString());
            intent.putExtra("cancel", ((BDVipBaseActivity) context).getCurrentPage());
            intent.putExtra("jumpUrl", logInUrl);
            context.startActivity(intent);
        } else {
            BDUSS = cookieManager.getCookie("http://vip.baidu.com");
            // msg=open starts the form page for a result; msg=success sets RESULT_OK carrying
            // jumpUrl and finishes this page, which delivers that result to the page that opened
            // it under FORMPAGE_REQUEST_CODE. msg must be present, as it is compared directly; any
            // other value does nothing.
            if (scheme.startsWith("baiduvip://formpage?")) {
                String formMsg = vipUrl.getQueryParameter("msg");
                String backMethod = vipUrl.getQueryParameter("back");
                String otherUrl = vipUrl.getQueryParameter("otherUrl");
                String currentTag = vipUrl.getQueryParameter("currentTag");
                String otherTag = vipUrl.getQueryParameter("otherTag");
                if (formMsg.equalsIgnoreCase("open")) {
                    Intent openFormPageIntent = new Intent(context, BDVipFormPageActivity.class);
                    openFormPageIntent.putExtra("jumpUrl", jumpUrl);
                    openFormPageIntent.putExtra("backMethod", backMethod);
                    openFormPageIntent.putExtra("otherUrl", otherUrl);
                    openFormPageIntent.putExtra("currentTag", currentTag);
                    openFormPageIntent.putExtra("otherTag", otherTag);
                    openFormPageIntent.putExtra("current", jumpUrl);
                    // selectedTab -1 is put only when the form page is opened from MainActivity;
                    // other callers leave the extra out.
                    if (context instanceof MainActivity) {
                        openFormPageIntent.putExtra("selectedTab", -1);
                    }
                    ((Activity) context).startActivityForResult(openFormPageIntent, BDVipConstants.FORMPAGE_REQUEST_CODE);
                } else if (formMsg.equalsIgnoreCase("success")) {
                    Intent intent = new Intent();
                    intent.putExtra("jumpUrl", jumpUrl);
                    ((Activity) context).setResult(Activity.RESULT_OK, intent);
                    ((Activity) context).finish();
                }
            } else if (scheme.startsWith("baiduvip://detailpage?")) {
                Intent openDetailPageIntent = new Intent(context, DetailActivity.class);
                openDetailPageIntent.putExtra("url", jumpUrl);
                context.startActivity(openDetailPageIntent);
            } else if (scheme.startsWith("baiduvip://listpage?")) {
                Intent openListPageIntent = new Intent(context, ListActivity.class);
                openListPageIntent.putExtra("url", jumpUrl);
                context.startActivity(openListPageIntent);
            } else if (scheme.startsWith("baiduvip://mallpage?")) {
                Intent openMallPageIntent = new Intent(context, BDVipMallActivity.class);
                // Unlike the detail and list pages, the mall page receives the whole link, not
                // just its url parameter, and an existing mall activity is reused through
                // CLEAR_TOP with SINGLE_TOP.
                openMallPageIntent.putExtra("url", vipUrl.toString());
                openMallPageIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                openMallPageIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(openMallPageIntent);
            } else if (scheme.startsWith("baiduvip://feedback")) {
                Intent feedbackIntent = UfoSDK.getStartFaqIntent(context);
                context.startActivity(feedbackIntent);
            } else if (scheme.startsWith("baiduvip://syncinfo?")) {
                String data = vipUrl.getQueryParameter("data");
                // Only method=mallinfo is acted on, and method must be present. The data JSON
                // replaces the shared static BDVipMallInfo.curMallInfo; a thrown parse failure is
                // printed and leaves the previous value in place.
                if (method.equals("mallinfo")) {
                    try {
                        Type typeToken = new TypeToken<BDVipMallInfo>() {
                        }.getType();
                        BDVipMallInfo.curMallInfo = (BDVipMallInfo) JsonUtil.convertStringToObject(data, typeToken);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            } else if (scheme.startsWith("baiduvip://tabbar?")) {
                String item = vipUrl.getQueryParameter("item");
                // item is a 1-based tab number and setTab gets it 0-based. Example: item=3 gives
                // setTab 2; with no item, a url under the ucenter path gives index 5, so setTab 4,
                // and any other url gives setTab 0. A non-numeric item throws
                // NumberFormatException, and with no item the url parameter must be present.
                int index = 1;
                if (TextUtils.isEmpty(item)) {
                    String redirectUrl = vipUrl.getQueryParameter("url");
                    if (redirectUrl.startsWith("http://vip.baidu.com/android/ucenter")) {
                        index = 5;
                    } else {
                        index = 1;
                    }
                } else {
                    index = Integer.parseInt(item);
                }
                Intent tabIntent = new Intent(context, MainActivity.class);
                tabIntent.putExtra("intent_operation", MainActivity.IntentOper.ListPageActivity);
                tabIntent.putExtra("setTab", index - 1);
                if (vipUrl.getQueryParameter("logparam") != null) {
                    tabIntent.putExtra("logparam", vipUrl.getQueryParameter("logparam"));
                }
                tabIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                tabIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(tabIntent);
                // The caller is closed unless it is MainActivity itself, which instead receives
                // the intent through SINGLE_TOP.
                if (!(context instanceof MainActivity)) {
                    ((Activity) context).finish();
                }
            } else if (scheme.startsWith("baiduvip://browser?")) {
                // Hands the url parameter to whichever app handles a plain VIEW intent.
                Uri uri = Uri.parse(jumpUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            } else if (scheme.startsWith("baiduvip://share?")) {
                doShareScheme(context, scheme);
            }
        }
    }

    /**
     * Fetches the user's info asynchronously, then opens the share panel with the link, adding the
     * avatar as a portrait parameter when the response has one. Both callbacks stop if the context
     * is not a live Activity, since the request may finish after the page has closed; isDestroyed
     * is checked only from API 17, where it exists.
     */
    private static void doShareScheme(final Context context, final String schemeUrl) {
        ResponseJsonObjectCallback callback = new ResponseJsonObjectCallback() {

            @Override
            public void onResponseSuccess(JSONObject jsonObject) {


                if (context == null) {
                    return;
                }
                if (!(context instanceof Activity)) {
                    return;
                }
                Activity activity = (Activity) context;
                if (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                    return;
                }
                BDVipShareUtil share = new BDVipShareUtil();

                try {
                    String portrait = jsonObject.getJSONObject("info").getString("portrait");
                    if (portrait != null) {
                        String shareInfo = schemeUrl + "&portrait=" + URLEncoder.encode(portrait);
                        share.setImageContent(shareInfo);
                        share.show(activity);
                        return;
                    }
                } catch (Throwable e) {
                    share.setImageContent(schemeUrl);
                    share.show(activity);
                    return;
                }

                share.setImageContent(schemeUrl);
                share.show(activity);

            }

            // A failed request still shares the link, only without the portrait.
            @Override
            public void onError(String error) {

                if (context == null) {
                    return;
                }
                if (!(context instanceof Activity)) {
                    return;
                }
                Activity activity = (Activity) context;
                if (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                    return;
                }

                BDVipShareUtil share = new BDVipShareUtil();

                share.setImageContent(schemeUrl);
                share.show(activity);
            }
        };

        NetWorkUtil.requestNetworkJsonObjectAsync(context, UrlManager.getUserInfoUrl(), null, callback, null, null);
    }


}
