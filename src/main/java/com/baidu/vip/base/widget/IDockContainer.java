package com.baidu.vip.base.widget;

/**
 * 定义主界面底部tabbar的接口
 */
public interface IDockContainer {

}
