package com.baidu.vip.home;

/**
 * 首页动态加载的组件,全Feed流中的一条
 *
 */
public abstract class MainHomeItem extends HomeItem {

}
