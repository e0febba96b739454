package com.baidu.vip.home;

/**
 * 主界面对外接口
 *
 */
public interface IMainTab {

    /**
     * 由父视图触发的唤醒事件
     */
    public void onMainRevive();

}
