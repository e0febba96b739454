/*
 * Declares the single method a fragment implements to set up its top title.
 */
package com.baidu.vip.base;

public interface IVipFragment {
	/**
	 * 初始化topTitle[title，tip，button]
	 */
	public void initTopTitle();
}
