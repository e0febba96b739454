// Stand-in for the maker's sign-in (sapi2) SDK, not the real one: the callbacks of
// SapiAccountService.web2NativeLogin, as the app's implementation overrides them.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.Web2NativeLoginResult;

public interface Web2NativeLoginCallback {
	void onStart();

	void onFinish();

	void onSuccess(Web2NativeLoginResult result);

	void onFailure(Web2NativeLoginResult result);

	void onBdussExpired(Web2NativeLoginResult result);

	void onBdussEmpty(Web2NativeLoginResult result);
}
