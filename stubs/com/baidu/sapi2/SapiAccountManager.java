// Stand-in for the maker's sign-in (sapi2) SDK, not the real one: holds one session that a test (or
// SapiAccountService.web2NativeLogin) sets, answers isLogin()/getSession() from it, and clears it on
// logout(). logoutCount tells how often the code logged out.
package com.baidu.sapi2;

public class SapiAccountManager {
	private static SapiAccountManager instance;

	/** How many times logout() was called. */
	public static volatile int logoutCount;

	private volatile SapiAccount session;
	private final SapiAccountService accountService = new SapiAccountService(this);

	public static synchronized SapiAccountManager getInstance() {
		if (instance == null) {
			instance = new SapiAccountManager();
		}
		return instance;
	}

	/** The session held, or null when nobody is signed in. */
	public SapiAccount getSession() {
		return session;
	}

	/** One value of the session ("bduss", "displayname", "uid"), or null when there is no session. */
	public String getSession(String key) {
		SapiAccount current = session;
		return current == null ? null : current.get(key);
	}

	/** Sets the session (null signs out without counting a logout). */
	public void setSession(SapiAccount account) {
		session = account;
	}

	public boolean isLogin() {
		SapiAccount current = session;
		return current != null && current.bduss != null && current.bduss.length() > 0;
	}

	public void logout() {
		logoutCount++;
		session = null;
	}

	public SapiAccountService getAccountService() {
		return accountService;
	}
}
