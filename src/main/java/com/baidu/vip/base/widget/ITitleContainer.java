package com.baidu.vip.base.widget;

/**
 * 定义主界面顶部标题栏的接口
 */
public interface ITitleContainer {

}
