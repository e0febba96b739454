// Stand-in for the maker's sign-in (sapi2) SDK, not the real one: the signed-in session that
// SapiAccountManager.getSession() hands out. The code reads its public field bduss; getSession(String)
// reads "bduss", "displayname" and "uid" through get(String).
package com.baidu.sapi2;

public class SapiAccount {
	public String bduss;
	public String displayname;
	public String uid;

	public SapiAccount(String bduss, String displayname, String uid) {
		this.bduss = bduss;
		this.displayname = displayname;
		this.uid = uid;
	}

	/** The value for one of the keys "bduss", "displayname", "uid"; null for any other key. */
	public String get(String key) {
		if ("bduss".equals(key)) {
			return bduss;
		}
		if ("displayname".equals(key)) {
			return displayname;
		}
		if ("uid".equals(key)) {
			return uid;
		}
		return null;
	}
}
