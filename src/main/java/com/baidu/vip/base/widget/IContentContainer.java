package com.baidu.vip.base.widget;

/**
 * 定义主界面内容展示的接口
 */
public interface IContentContainer {

}
