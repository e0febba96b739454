package com.baidu.vip.model;

/**
 * The ordinal is the wire value, so entries must not be reordered or inserted. Unknown is 0.
 */
public enum MallInfo$BDVipHackMallType {
		Unknown, Cookie, // 通过Cookie植入
		JS_WHEN_PAGE_START, // 在网页开始加载时执行js
		JS_WHEN_PAGE_FINISH, // 在网页加载完成时执行js
		INVOKE_APP, // 调起app
	}
