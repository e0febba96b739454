// Stand-in for the maker's sign-in (sapi2) SDK, not the real one: the account service that
// SapiAccountManager.getAccountService() returns. getUserInfo answers from the session the manager
// holds; web2NativeLogin takes the BDUSS cookie that the web sign-in left in the CookieManager.
// Both answer at once, on the caller's thread: onStart, one outcome, onFinish.
package com.baidu.sapi2;

import android.webkit.CookieManager;

import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.callback.Web2NativeLoginCallback;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.result.Web2NativeLoginResult;

public class SapiAccountService {
	/** Page whose cookies web2NativeLogin reads (the address the app's own code reads BDUSS from). */
	public static String cookieUrl = "http://vip.baidu.com";

	/** The bduss passed to the last getUserInfo call, and how many calls were made. */
	public static volatile String lastUserInfoBduss;
	public static volatile int getUserInfoCount;
	/** How many web2NativeLogin calls were made. */
	public static volatile int web2NativeLoginCount;

	private final SapiAccountManager manager;

	SapiAccountService(SapiAccountManager manager) {
		this.manager = manager;
	}

	/**
	 * Success when the held session has this bduss; onBdussExpired when there is no session or it
	 * holds another bduss; onFailure when no bduss is given.
	 */
	public void getUserInfo(GetUserInfoCallback callback, String bduss) {
		lastUserInfoBduss = bduss;
		getUserInfoCount++;
		GetUserInfoResult result = new GetUserInfoResult();
		SapiAccount session = manager.getSession();
		callback.onStart();
		if (bduss == null || bduss.length() == 0) {
			callback.onFailure(result);
		} else if (session != null && bduss.equals(session.bduss)) {
			callback.onSuccess(result);
		} else {
			callback.onBdussExpired(result);
		}
		callback.onFinish();
	}

	/**
	 * Reads BDUSS from the cookies of cookieUrl: none gives onBdussEmpty; otherwise the session is
	 * set to that bduss (keeping the name and uid if it is the same one) and onSuccess follows.
	 */
	public void web2NativeLogin(Web2NativeLoginCallback callback) {
		web2NativeLoginCount++;
		Web2NativeLoginResult result = new Web2NativeLoginResult();
		callback.onStart();
		String bduss = cookieValue(CookieManager.getInstance().getCookie(cookieUrl), "BDUSS");
		if (bduss == null || bduss.length() == 0) {
			callback.onBdussEmpty(result);
		} else {
			SapiAccount session = manager.getSession();
			if (session == null || !bduss.equals(session.bduss)) {
				manager.setSession(new SapiAccount(bduss, null, null));
			}
			callback.onSuccess(result);
		}
		callback.onFinish();
	}

	/** The value of one cookie in a "a=1; b=2" header, or null. */
	static String cookieValue(String cookies, String name) {
		if (cookies == null) {
			return null;
		}
		for (String part : cookies.split(";")) {
			int eq = part.indexOf('=');
			if (eq > 0 && part.substring(0, eq).trim().equals(name)) {
				return part.substring(eq + 1).trim();
			}
		}
		return null;
	}
}
