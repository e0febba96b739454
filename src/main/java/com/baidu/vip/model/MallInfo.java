/*
 * Holds one mall's rebate data and the rules for adjusting pages in the mall's web view. The
 * static curMallInfo is the shared state read by every static hackMallBy method. Each of these
 * does nothing while curMallInfo, its hackData or its argument is null. Otherwise each one walks
 * hackData in list order and acts only on the entries of its own BDVipHackMallType: cookies are
 * set, scripts are run in the web view, and app schemes are matched. The instance methods map the
 * gotoType string to a RebateType, and look rebate entries up by key.
 */
package com.baidu.vip.model;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.baidu.vip.fragment.RebateType;
import com.baidu.vip.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import java.lang.reflect.Type;

public class MallInfo {
	public static final String TAG = MallInfo.class.getSimpleName();
	/**
	 * Set elsewhere to the mall currently in use; the static methods below read only this
	 * instance.
	 */
	public static MallInfo curMallInfo = null;

	/**
	 * Rebuilt by each hasKey call; getRebateInfo reads it, so hasKey must run first.
	 */
	private HashMap<String, BDVipRebateInfo> rebateMap;

	public List<BDVipHackMallInfo> hackData;
	public long mallID;
	public String mallName;
	public String gotoType;
	public BDVipRebateDetail gotoInfo;
	public String mallUrl;
	public BDVipMallPromptInfo promptData;
	public ArrayList<BDVipRebateInfo> rebateInfos;
	public float rebateRatio;

	/**
	 * Returns the first rebate key contained in title, or null. The map is cleared and refilled
	 * only up to the match. For example, with keys ["A", "B"] and the title "xBx", both A and B
	 * are stored and "B" is returned, while a match on A would leave B out of the map. With
	 * duplicate keys, the later entry replaces the earlier one in the map.
	 */
	public String hasKey(String title) {
		if (rebateMap == null)
			rebateMap = new HashMap<String, BDVipRebateInfo>();

		rebateMap.clear();

		if (null != rebateInfos) {
			for (BDVipRebateInfo info : rebateInfos) {
				rebateMap.put(info.key, info);
				if (title.contains(info.key)) {
					return info.key;
				}
			}
		}

		return null;
	}

	public BDVipRebateInfo getRebateInfo(String key) {
		return rebateMap.get(key);
	}

	/**
	 * Builds a cookie string for each Cookie entry, in the form "k=v; expires=...; path=...;
	 * domain=...", leaving out each attribute whose field is null.
	 */
	public static void hackMallByCookie(Context context) {
		if (null != curMallInfo && null != context) {
			if (null != curMallInfo.hackData) {
				for (BDVipHackMallInfo hackInfo : curMallInfo.hackData) {
					if (hackInfo.type == BDVipHackMallType.Cookie) {
						String cookie = hackInfo.key
								+ "="
								+ hackInfo.value
								+ (hackInfo.expires == null ? "" : "; expires=" + hackInfo.expires)
								+ (hackInfo.path == null ? "" : "; path=" + hackInfo.path)
								+ (hackInfo.domain == null ? "" : "; domain=" + hackInfo.domain);
						// Each cookie is set for its own entry's url, so one mall can place
						// cookies on several hosts.
						AppUtils.setCookie(context, hackInfo.url, cookie);
						Log.d(TAG, "hackMallByCookie cookie:" + cookie);
					}
				}
			}
		}
	}

	public static void hackMallByJsWhenPageStart(WebView webview) {
		if (null != curMallInfo && null != webview) {
			if (null != curMallInfo.hackData) {
				for (BDVipHackMallInfo hackMallInfo : curMallInfo.hackData) {
					if (hackMallInfo.type == BDVipHackMallType.JS_WHEN_PAGE_START) {
					    // Loading a javascript: URL runs the script in the current page; the
					    // scripts run in hackData order.
					    webview.loadUrl("javascript:" + hackMallInfo.jsContent);
					    Log.d(TAG, "hackMallByJsWhenPageStart jscontent:" + hackMallInfo.jsContent);
					}
				}
			}
		}
	}

	public static void hackMallByJsWhenPageFinish(WebView webview) {
		if (null != curMallInfo && null != webview) {
			if (null != curMallInfo.hackData) {
				for (BDVipHackMallInfo hackMallInfo : curMallInfo.hackData) {
					if (hackMallInfo.type == BDVipHackMallType.JS_WHEN_PAGE_FINISH) {
					    webview.loadUrl("javascript:" + hackMallInfo.jsContent);
					    Log.d(TAG, "hackMallByJsWhenPageFinish jsContent:" + hackMallInfo.jsContent);
					}
				}
			}
		}
	}

	/**
	 * Returns true as soon as any INVOKE_APP entry's scheme equals the given one exactly,
	 * including case, and false otherwise.
	 */
	public static Boolean hackMallByInvokeAPP(String schema) {
		if (null != curMallInfo && null != schema) {
			if (null != curMallInfo.hackData) {
				for (BDVipHackMallInfo hackMallInfo : curMallInfo.hackData) {
					if (hackMallInfo.type == BDVipHackMallType.INVOKE_APP) {
						Log.d(TAG, "hackMallByCookie schema:" + hackMallInfo.invokeScheme);
						
						if (hackMallInfo.invokeScheme.equals(schema)) {
						    return true;
						}
					}
				}
			}
		}
		
	    return false;
	}

	/**
	 * Matches gotoType without regard to case, so "CpsInvalid" becomes "cpsinvalid" and maps to
	 * cpsInvalid. Any other value returns null. gotoType must be non-null, since toLowerCase is
	 * called on it.
	 */
	public RebateType getRebateDetailType() {
		RebateType gotoType = null;
		switch (this.gotoType.toLowerCase()) {
		case "mall":
			gotoType = RebateType.mall;
			break;
		case "product":
			gotoType = RebateType.product;
			break;
		case "cpsinvalid":
			gotoType = RebateType.cpsInvalid;
			break;
		}

		return gotoType;
	}

	/**
	 * Only for the mall type, and only the first rebate entry is returned; other types, and an
	 * empty or null list, give null.
	 */
	public BDVipRebateInfo getMallRebateInfo() {
		if (gotoType.toLowerCase().equals("mall")) {
			if (null != rebateInfos && !rebateInfos.isEmpty()) {
				return rebateInfos.get(0);
			}
		}
		
		return null;
	}

	public static class BDVipHackMallInfo {
		public BDVipHackMallType type;
		public String url; // 执行这些修改的url

		// 如果是以cookie方式，则下列域有效
		public String key;
		public String value;
		public String expires;
		public String path;
		public String domain;

		// 如果是以js方式，则下列域有效
		public String jsContent;

		// 如果是invoke APP方式，则下列域有效
		public String invokeScheme;
	}

	/**
	 * Serialized by ordinal, so the order Unknown 0, Cookie 1, JS_WHEN_PAGE_START 2,
	 * JS_WHEN_PAGE_FINISH 3, INVOKE_APP 4 is part of the data format; reordering or inserting
	 * values changes what stored numbers mean.
	 */
	public enum BDVipHackMallType {
		Unknown, Cookie, // 通过Cookie植入
		JS_WHEN_PAGE_START, // 在网页开始加载时执行js
		JS_WHEN_PAGE_FINISH, // 在网页加载完成时执行js
		INVOKE_APP, // 调起app
	}

	public static class BDVipHackMallTypeEnumSerializer implements
			JsonDeserializer<BDVipHackMallType>, JsonSerializer<BDVipHackMallType> {
		@Override
		public BDVipHackMallType deserialize(JsonElement json, Type typeOfT,
				JsonDeserializationContext context) {
			// The JSON number is used as an index into the enum; for example, 3 gives
			// JS_WHEN_PAGE_FINISH, and 5 or more gives null.
			int i = json.getAsInt();
			return i < BDVipHackMallType.values().length ? BDVipHackMallType
					.values()[i] : null;
		}

		@Override
		public JsonElement serialize(BDVipHackMallType src, Type typeOfT,
				JsonSerializationContext context) {
			return new JsonPrimitive(src.ordinal());
		}
	}

	public static class BDVipMallPromptInfo {
		public String version;
		public String title;
		public String content;
	}

	public static class BDVipRebateDetail {
		public String curPrice; // 原价(FOR PRODUCT)
		public String rebatePrice; // 折后价(FOR PRODUCT)
		public String maxDiscountPre; // 最大折扣率(%百分号前面)(FOR MALL)
		public String maxDiscount; // 最大折扣(%号后面)(FOR MALL)
		public String imageUrl; // 图标Url
		public String avgTime; // 平均返钱到账时间
		public String abateTip;
		public String mallNotice;

		public String gotoUrl;
		public String gotoTip;

		public String noRebateTip;
	}

	public static class BDVipRebateInfo {
		public String key;
		public String topTip;
		public String bottomTip;
		public int lineCount;
	}
}
