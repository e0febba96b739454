// Stand-in for the maker's share (cloudsdk) SDK, not the real one: the listener that
// SocialShare.show reports to, with the callbacks the app's BDShareListener implements.
package com.baidu.cloudsdk;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IBaiduListener {
	void onComplete();

	void onComplete(JSONObject json);

	void onComplete(JSONArray json);

	void onCancel();

	void onError(BaiduException e);
}
