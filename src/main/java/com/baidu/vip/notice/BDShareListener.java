/*
 * Receives the share SDK's three completion callbacks, its cancel callback and its error callback,
 * and routes all five to one private onFinish hook whose body is empty, so no outcome changes any
 * state.
 */
package com.baidu.vip.notice;

import com.baidu.cloudsdk.BaiduException;
import com.baidu.cloudsdk.IBaiduListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class BDShareListener implements IBaiduListener {

    private void onFinish() {
    }

    @Override
    public void onComplete(JSONObject json) {
        onFinish();
    }

    @Override
    public void onComplete(JSONArray json) {
        onFinish();
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    @Override
    public void onCancel() {
        onFinish();
    }

    @Override
    public void onError(BaiduException e) {
        onFinish();
    }
}
