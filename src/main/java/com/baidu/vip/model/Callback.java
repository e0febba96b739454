/*
 * Base callback for request results. Subclasses must implement onSuccess, while onError and
 * onCacheHit do nothing unless overridden. A flag records whether the cache-hit callback should
 * run.
 */
package com.baidu.vip.model;

import com.baidu.vip.util.Optional;

public abstract class Callback<T> {
    /**
     * Starts true, so cache hits are delivered unless a caller turns the flag off.
     */
    private boolean shouldPerformOnCacheHit = true;

    /**
     * 成功在主线程执行
     *
     * @param result 解析字段
     */
    public abstract void onSuccess(T result);

    /**
     * 失败在主线程执行
     *
     * @param message 错误信息
     * @param local   本地缓存数据
     */
    public void onError(String message, Optional<T> local) {

    }

    /**
     * 缓存命中回调
     */
    public void onCacheHit(T localData) {

    }

    public boolean isShouldPerformOnCacheHit() {
        return shouldPerformOnCacheHit;
    }

    public void setShouldPerformOnCacheHit(boolean shouldPerformOnCacheHit) {
        this.shouldPerformOnCacheHit = shouldPerformOnCacheHit;
    }

}
