// Stand-in for the maker's sign-in (sapi2) SDK, not the real one: the callbacks of
// SapiAccountService.getUserInfo, as the app's implementations override them.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.GetUserInfoResult;

public interface GetUserInfoCallback {
	void onStart();

	void onFinish();

	void onSuccess(GetUserInfoResult result);

	void onFailure(GetUserInfoResult result);

	void onBdussExpired(GetUserInfoResult result);
}
