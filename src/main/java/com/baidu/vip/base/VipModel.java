package com.baidu.vip.base;

/**
 * 基类 VipModel
 */
public interface VipModel {
	//每一个操作继承此对象，封装对应的参数
	public static interface ModelArgs{
	}

}
