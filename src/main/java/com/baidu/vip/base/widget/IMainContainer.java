package com.baidu.vip.base.widget;

/**
 * 定义主界面全体的接口
 */
public interface IMainContainer {

}
